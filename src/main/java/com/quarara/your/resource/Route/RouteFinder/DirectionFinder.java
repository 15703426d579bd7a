/*
 * Builds a Directions request URL from the text positions, tells the listener that the request
 * starts, and queues a GET on the shared Volley queue. The reply is parsed into Route objects:
 * distance and time are summed over all legs into display text, addresses and positions come from
 * the first and last leg, and the points are decoded from the encoded overview polyline. Malformed
 * JSON and a network error both end with an empty list passed to onDirectionFinderSuccess, the
 * same as a reply with no routes.
 */
package com.quarara.your.resource.Route.RouteFinder;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.model.LatLng;
import com.quarara.your.resource.volleyUtils.MySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Asks the Google Directions web API for the routes from an origin through waypoints to a
 * destination, each given as "lat,lng" text (waypoints joined with "|", or null), and hands them
 * to the listener. A failed request hands over no routes.
 */
public class DirectionFinder {
    private static final String DIRECTION_URL_API = "https://maps.googleapis.com/maps/api/directions/json?";
    private static final String GOOGLE_API_KEY = "YOUR_DIRECTIONS_API_KEY";

    private DirectionFinderListener listener;
    private String origin;
    private String destination;
    private String waypoints;
    private Context context;

    public DirectionFinder(DirectionFinderListener listener, String origin, String destination, String waypoints, Context context) {
        this.listener = listener;
        this.origin = origin;
        this.destination = destination;
        this.waypoints = waypoints;
        this.context = context;
    }

    public void execute() throws UnsupportedEncodingException {
        // URLEncoder form-encodes each value, so "12.5,77.6" goes out as "12.5%2C77.6" and the
        // waypoint separator "|" as "%7C".
        String url = DIRECTION_URL_API + "origin=" + URLEncoder.encode(origin, "utf-8")
                + "&destination=" + URLEncoder.encode(destination, "utf-8")
                + (waypoints == null ? "" : "&waypoints=" + URLEncoder.encode(waypoints, "utf-8"))
                + "&key=" + GOOGLE_API_KEY;
        // This runs before the request is queued, so start is always heard before the routes; if
        // encoding throws above, neither callback is called.
        listener.onDirectionFinderStart();
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        List<Route> routes = new ArrayList<>();
                        try {
                            // routes is replaced only when parsing completes, so if one route
                            // fails to parse, the routes parsed before it are dropped and the
                            // empty list is sent.
                            routes = parse(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.onDirectionFinderSuccess(routes);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onDirectionFinderSuccess(new ArrayList<Route>());
                    }
                });
        MySingleton.getInstance(context).getRequestQueue().add(request);
    }

    /** Each route's distance and duration are its legs' sums; its points, the overview polyline's. */
    private static List<Route> parse(String response) throws JSONException {
        List<Route> routes = new ArrayList<>();
        JSONArray jsonRoutes = new JSONObject(response).getJSONArray("routes");
        for (int i = 0; i < jsonRoutes.length(); i++) {
            JSONObject jsonRoute = jsonRoutes.getJSONObject(i);
            JSONArray legs = jsonRoute.getJSONArray("legs");
            // A route with no legs throws here, and the catch in execute then empties the whole
            // result.
            JSONObject firstLeg = legs.getJSONObject(0);
            JSONObject lastLeg = legs.getJSONObject(legs.length() - 1);
            int meters = 0;
            int seconds = 0;
            for (int j = 0; j < legs.length(); j++) {
                meters += legs.getJSONObject(j).getJSONObject("distance").getInt("value");
                seconds += legs.getJSONObject(j).getJSONObject("duration").getInt("value");
            }
            Route route = new Route();
            route.distance = new Route.Distance();
            // Below one kilometre the distance is shown in whole metres, otherwise in kilometres
            // to one decimal: 850 gives "850 m" and 12345 gives "12.3 km". Locale.US keeps the
            // decimal point a dot.
            route.distance.text = meters < 1000 ? meters + " m" : String.format(Locale.US, "%.1f km", meters / 1000.0);
            route.duration = new Route.Duration();
            route.duration.text = durationText(seconds);
            route.startAddress = firstLeg.getString("start_address");
            route.endAddress = lastLeg.getString("end_address");
            route.startLocation = location(firstLeg.getJSONObject("start_location"));
            route.endLocation = location(lastLeg.getJSONObject("end_location"));
            route.points = decodePolyline(jsonRoute.getJSONObject("overview_polyline").getString("points"));
            routes.add(route);
        }
        return routes;
    }

    private static String durationText(int seconds) {
        // Rounds to the nearest minute: 3690 s is 61.5 min, which rounds to 62 and is shown as "1
        // hour 2 mins". 30 s rounds to 1 and gives "1 min".
        int minutes = Math.round(seconds / 60f);
        String text = (minutes % 60) + ((minutes % 60) == 1 ? " min" : " mins");
        if (minutes >= 60) {
            text = (minutes / 60) + ((minutes / 60) == 1 ? " hour " : " hours ") + text;
        }
        return text;
    }

    private static LatLng location(JSONObject json) throws JSONException {
        return new LatLng(json.getDouble("lat"), json.getDouble("lng"));
    }

    /** The encoded polyline format: each coordinate's change in 1e-5 degrees, in 5-bit chunks. */
    private static List<LatLng> decodePolyline(String encoded) {
        List<LatLng> points = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < encoded.length()) {
            int[] value = new int[2];
            for (int k = 0; k < 2; k++) {
                int shift = 0;
                int result = 0;
                int b;
                do {
                    // Each character minus 63 gives 5 data bits plus the continuation bit 0x20.
                    // Chunks are stacked, low bits first, until a chunk arrives without that bit.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // The lowest bit carries the sign: 'A' (b=2) decodes to 1, and 'B' (b=3) decodes
                // to ~1, which is -2.
                value[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            // The values are steps from the previous point, so lat and lng accumulate across the
            // whole string before they are divided by 1e5.
            lat += value[0];
            lng += value[1];
            points.add(new LatLng(lat / 1e5, lng / 1e5));
        }
        return points;
    }
}
