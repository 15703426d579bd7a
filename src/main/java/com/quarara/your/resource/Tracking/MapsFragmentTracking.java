/*
 * Shows tracked movement on a Google map, starting from onMapReady: depending on the stored login
 * type and Constant.isTeamTracking, it asks ServiceManager for a team's or one user's recorded
 * points for the stored tracking date. The single-list onSuccessLoad marks those points and passes
 * the first, last and in-between points to DirectionFinder. On success the route is drawn as a red
 * polyline, and then a Volley request fetches live positions, either team-wide or for one user.
 * Those positions become green markers; in live mode one marker is animated toward the newest
 * point, and location broadcasts for the stored user move it further. The map, the marker lists,
 * mMarker and mCurrentLatLng are shared state across all these callbacks.
 */
package com.quarara.your.resource.Tracking;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.BasicSetup.DataProvider;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.BasicSetup.ServiceManager;
import com.quarara.your.resource.BasicSetup.iLoadService;
import com.quarara.your.resource.R;
import com.quarara.your.resource.Route.RouteFinder.DirectionFinder;
import com.quarara.your.resource.Route.RouteFinder.DirectionFinderListener;
import com.quarara.your.resource.Route.RouteFinder.Route;
import com.quarara.your.resource.volleyUtils.MySingleton;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the map-ready callback, the DirectionFinder listener and the ServiceManager load
 * callback at once, so every result comes back into this one instance and its fields.
 */
public class MapsFragmentTracking extends Fragment implements OnMapReadyCallback, DirectionFinderListener, iLoadService {
    MainActivity mMainActivity;
    private Button btnFindPath;
    private EditText etDestination;
    private GoogleMap mMap;
    private EditText etOrigin;
    private ProgressDialog progressDialog;
    /**
     * mPref, the default preferences, supplies the user name, company and team ids, team lead name
     * and tracking date; mPrefLogin only supplies the login type read in onCreateView.
     */
    SharedPreferences mPref, mPrefLogin;
    /**
     * Holds the route start markers from onDirectionFinderSuccess and also every point marker
     * added by addMarker.
     */
    private List<Marker> originMarkers = new ArrayList<>();
    private List<Marker> destinationMarkers = new ArrayList<>();
    private List<Polyline> polylinePaths = new ArrayList<>();
    /**
     * Points from the latest load; onSuccessLoad replaces it and derives size from it.
     */
    List<DataProvider> mRouteList;
    /**
     * size is the length of mRouteList, used to pick the destination and to spot the last
     * waypoint.
     */
    int size, index;
    String Origin, Destination;
    LatLng mPreviousLatLong;
    /**
     * The one marker that live updates move; set by the field executive response and by the
     * broadcast receiver, which removes the previous one before adding a new one.
     */
    Marker mMarker = null;
    /**
     * Last position reached by live tracking; the receiver animates from here to each new update
     * and then stores the update.
     */
    LatLng mCurrentLatLng = null;
    String logInAS;
    BroadcastReceiver mBroadcastReceiver;

    public static MapsFragmentTracking newInstance() {
        return new MapsFragmentTracking();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity and both preference stores are captured here, and later methods rely on
        // these fields being set before they run.
        View mView = inflater.inflate(R.layout.fragment_maps, container, false);
        mMainActivity = (MainActivity) getActivity();
        mPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        mPrefLogin = mMainActivity.getSharedPreferences(Constant.LoginPref, Context.MODE_PRIVATE);
        logInAS = mPrefLogin.getString(Constant.type, "");
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        // Map setup is asynchronous; onMapReady runs later and is where data loading starts, so
        // nothing here touches mMap.
        mapFragment.getMapAsync(this);
        mRouteList = new ArrayList<>();
        btnFindPath = (Button) mView.findViewById(R.id.btnFindPath);
        etDestination = (EditText) mView.findViewById(R.id.etDestination);
        btnFindPath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The receiver is registered on every onCreateView and unregistered in onDestroyView.
        localBroadcast();
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(mMainActivity).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Validates the two endpoints, then builds a DirectionFinder with this fragment as its
     * listener, the origin, destination and the pipe-separated waypoint string.
     */
    private void sendRequest(String origin, String destination, String wayPoint) {
        // An empty origin or destination shows a toast and returns without any request.
        if (origin.isEmpty()) {
            Toast.makeText(mMainActivity, "Please enter origin address!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (destination.isEmpty()) {
            Toast.makeText(mMainActivity, "Please enter destination address!", Toast.LENGTH_SHORT).show();
            return;
        }

        // Constructing DirectionFinder can throw UnsupportedEncodingException; then only the stack
        // trace is printed and no route is drawn.
        try {
            new DirectionFinder(this, origin, destination, wayPoint, mMainActivity).execute();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // getCurrentPosition and every load callback read mMap, so it is stored before either of
        // them can run.
        mMap = googleMap;
        LatLng mFakeLatlng = new LatLng(33.6314, 73.0726);
        // Location Permissions
        if (ActivityCompat.checkSelfPermission(mMainActivity,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(mMainActivity,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Enable the current default location
            mMap.setMyLocationEnabled(true);
            // Runs only when one of the two location permissions is granted, since
            // getLastKnownLocation needs it.
            getCurrentPosition();
        }
        // Super admins load nothing here. Admins and team leads both pick the team or single-user
        // request from Constant.isTeamTracking, and field executives load nothing in this
        // fragment. The routes load once the map is ready, as their answer draws on it.
        if (!logInAS.equals(Constant.SuperAdminType)) {
            if (logInAS.equals(Constant.AdminType)) {
                if (Constant.isTeamTracking) {
                    serviceCall();
                } else {
                    serviceCallFieldExecutive();
                }

            } else if (logInAS.equals(Constant.TeamLeadType)) {
                if (Constant.isTeamTracking) {
                    serviceCall();
                } else {
                    serviceCallFieldExecutive();
                }
            } else if (logInAS.equals(Constant.FieldExecutiveType)) {
            }
        }
    }

    /**
     * Moves the camera to the last known fix of the best enabled provider for a default Criteria,
     * first at zoom 15 and then animated to 16 over 2000 ms; without a fix the camera stays where
     * it is. A later onSuccessLoad moves the camera again, to the first loaded point at zoom 12.
     */
    private void getCurrentPosition() {
        LocationManager mLocationManager = (LocationManager) mMainActivity.getSystemService(
                Context.LOCATION_SERVICE);
        Criteria mCriteria = new Criteria();
        String bestProvider = String.valueOf(
                mLocationManager.getBestProvider(mCriteria, true));
        Location mLocation = mLocationManager.getLastKnownLocation(bestProvider);
        if (mLocation != null) {
            Log.e("TAG", "GPS is on");
            double currentLatitude = mLocation.getLatitude();
            double currentLongitude = mLocation.getLongitude();
            LatLng mLatLng = new LatLng(currentLatitude, currentLongitude);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLatitude, currentLongitude), 15));
            mMap.animateCamera(CameraUpdateFactory.zoomTo(16), 2000, null);
        }
    }

    @Override
    public void onDirectionFinderStart() {
        // Opens the activity's progress dialog; onDirectionFinderSuccess dismisses it as its first
        // step.
        mMainActivity.showProgressDialog("Finding direction.");

        if (originMarkers != null) {
            for (Marker marker : originMarkers) {
            }
        }

        if (destinationMarkers != null) {
            for (Marker marker : destinationMarkers) {
            }
        }

        if (polylinePaths != null) {
            for (Polyline polyline : polylinePaths) {
            }
        }

    }

    @Override
    public void onDirectionFinderSuccess(List<Route> routes) {

        // Each route is drawn in turn: camera on its start at zoom 18, duration and distance text
        // written into the activity's views, an orange marker at each end and a red geodesic
        // polyline 10 wide through its points.
        mMainActivity.dismissProgDialog();

        // New lists replace the old ones, so markers that addMarker put into originMarkers are no
        // longer held by it after this point.
        polylinePaths = new ArrayList<>();
        originMarkers = new ArrayList<>();
        destinationMarkers = new ArrayList<>();

        for (Route route : routes) {
            // With several routes each one overwrites the camera and both text views, so the last
            // route's values remain.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(route.startLocation, 18));
            ((TextView) mMainActivity.findViewById(R.id.tvDuration)).setText(route.duration.text);
            ((TextView) mMainActivity.findViewById(R.id.tvDistance)).setText(route.distance.text);

            originMarkers.add(mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_orange))
                    .title(route.startAddress)
                    .position(route.startLocation)));
            destinationMarkers.add(mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_orange))
                    .title(route.endAddress)
                    .position(route.endLocation)));

            PolylineOptions polylineOptions = new PolylineOptions().
                    geodesic(true).
                    color(Color.RED).
                    width(10);

            // Points are appended in list order, so the polyline runs from the route start to its
            // end.
            for (int i = 0; i < route.points.size(); i++)
                polylineOptions.add(route.points.get(i));

            polylinePaths.add(mMap.addPolyline(polylineOptions));
            // The live-position request starts after the route is drawn, once per route, choosing
            // team or single user from the same flag onMapReady used.
            try {
                if (Constant.isTeamTracking) {
                    getTeamLiveTracking();
                } else {
                    getFieldExecutiveLiveTracking(mPref.getString(Constant.user_name, ""), mPref.getString(Constant.dateTracking, ""));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccessLoad(List<DataProvider> mList1, List<DataProvider> mList2) {

    }

    /**
     * Turns the loaded points into a directions request: the first point is the origin, the last
     * the destination, and points 1 to size - 1 are joined into the waypoint string while each
     * gets a plain marker titled with its address.
     */
    @Override
    public void onSuccessLoad(List<DataProvider> mList1) {
        String strDate = mList1.get(0).getID();
        String WayPoint = null;
        // mList1 must hold at least one entry, since indexes 0 and size - 1 are read without a
        // check.
        mRouteList = mList1;
        size = mRouteList.size();

        index = 1;

        String Latitude = mList1.get(0).getLati();
        String Longi = mList1.get(0).getLongi();
        Origin = Latitude + "," + Longi;
        Destination = mList1.get(size - 1).getLati() + "," + mList1.get(size - 1).getLongi();
        // move camera
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                Double.valueOf(Latitude), Double.valueOf(Longi)), 12));
        // Point 0 is skipped here because it already serves as the origin.
        for (int i = 1; i < mList1.size(); i++) {
            String mLatitude = mList1.get(i).getLati();
            String mLongitude = mList1.get(i).getLongi();
            addMarker(new LatLng(Double.valueOf(mLatitude),
                    Double.valueOf(mLongitude)), mList1.get(i).getAddress());

            // Example with four points p0 to p3, each written as lat,long: the loop builds "p1|",
            // then "p1|p2|", then "p1|p2|p3". With two points the i == 1 branch is tested first,
            // so the string is "p1|" with its pipe kept.
            if (i == 1) {
                WayPoint = mLatitude + "," + mLongitude + "|";
            } else if (i == size - 1) {
                WayPoint = WayPoint + mLatitude + "," + mLongitude;
            } else {
                WayPoint = WayPoint + mLatitude + "," + mLongitude + "|";
            }
        }
        // When the list has exactly one point WayPoint is still null here, so its text is logged.
        Log.d("waypoint", String.valueOf(WayPoint));
        // Origin and Destination always contain a comma here, so sendRequest's empty checks pass
        // and the request goes out.
        sendRequest(Origin, Destination, WayPoint);

    }

    @Override
    public void onSuccessLoadStringResponse(String response) {

    }

    /**
     * Failure from a ServiceManager load: the progress dialog is closed and the error text shown.
     */
    @Override
    public void onFailLoad(String error) {
        mMainActivity.dismissProgDialog();
        mMainActivity.showToast(error.toString());
    }


    /**
     * Asks ServiceManager for the team route by company id, team lead name and the stored tracking
     * date, with this fragment as the callback; the team id is only logged. The progress dialog is
     * closed before the request is made.
     */
    private void serviceCall() {
        Log.d("teamId", mPref.getString(Constant.team_id, ""));
        Log.d("compId", mPref.getString(Constant.comp_id, ""));
        try {
            String date = mPref.getString(Constant.dateTracking, "");
            mMainActivity.showToast("Tracking Date: " + date);
            mMainActivity.dismissProgDialog();
            ServiceManager.getRoutesOnMap(mMainActivity, this, mPref.getString(Constant.comp_id, ""), mPref.getString(Constant.teamLead_name, ""), date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow for a single user, keyed by the stored user name and tracking date instead of
     * company and team lead.
     */
    private void serviceCallFieldExecutive() {
        Log.d("teamId", mPref.getString(Constant.team_id, ""));
        Log.d("compId", mPref.getString(Constant.comp_id, ""));
        String date = mPref.getString(Constant.dateTracking, "");
        mMainActivity.showToast("Tracking Date: " + date);
        try {
            mMainActivity.dismissProgDialog();
            ServiceManager.getRouteOnMapFieldExecutive(mMainActivity, this, mPref.getString(Constant.user_name, ""), mPref.getString(Constant.dateTracking, ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain default-icon marker for one loaded point; it is kept in originMarkers along with the
     * route start markers.
     */
    private void addMarker(LatLng mLatLng, String address) {
        Marker mMarker = mMap.addMarker(new MarkerOptions().title(address).position(mLatLng));
        originMarkers.add(mMarker);
    }

    /**
     * Posts a user name and the given date, reads the room_maps array of lati/long points and
     * marks them: every point outside live mode, a single point in live mode, which is then
     * animated.
     */
    public void getFieldExecutiveLiveTracking(final String username, final String date) throws JSONException {
        mMainActivity.showProgressDialog("Find Field Executive ");
        RequestQueue mRequestQueue = MySingleton.getInstance(mMainActivity)
                .getRequestQueue();
        List<DataProvider> mList = new ArrayList<>();
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://www.tracking-service.example/Webservice_live_tracking/show_emply_live_root",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("responseFieldexecutiveLive", response);

                        try {

                            JSONObject mJsonObjectMain = new JSONObject(response);
                            // If error true
                            if (mJsonObjectMain.getString("error").equals("true")) {
                                String message = mJsonObjectMain.getString("error_message");
                                mMainActivity.showToast(message);
                            } else {

                                // If error is false
                                JSONArray mJsonArray = mJsonObjectMain.getJSONArray("room_maps");
                               // length is read once so the check below can compare against a
                               // fixed count.
                               int length = mJsonArray.length();
                               // check counts entries seen so far and always equals i when a point
                               // is reached, so the condition picks the entry at index length - 2,
                               // or the only one.
                               int check = 0;
                                for (int i = 0; i < length; i++) {
                                    JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                                    String lati = mJsonObject.getString("lati");
                                    String longi = mJsonObject.getString("long");
                                    mCurrentLatLng = new LatLng(Double.valueOf(lati), Double.valueOf(longi));
                                    if (Constant.isLiveTracking) {
                                        // In live mode only the second-to-last point (with a
                                        // single entry, that entry) gets a marker. It is then
                                        // animated toward the last point, which mCurrentLatLng
                                        // holds once the loop ends.
                                        if (check == Math.max(length - 2, 0)) {
                                            check = check + 1;
                                            mMarker = mMap.addMarker(new MarkerOptions()
                                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_green))
                                                    .title(mPref.getString(Constant.user_name, ""))
                                                    .position(mCurrentLatLng));
                                            mPreviousLatLong = mCurrentLatLng;
                                        } else {
                                            check = check + 1;
                                        }
                                    } else {
                                        // Outside live mode each point gets its own marker, and
                                        // mMarker ends as the last one added.
                                        mMarker = mMap.addMarker(new MarkerOptions()
                                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_green))
                                                .title(mPref.getString(Constant.user_name, ""))
                                                .position(mCurrentLatLng));
                                    }

                                }
                                // mMarker is null here if live mode never created a marker in this
                                // or an earlier response, and then there is nothing to animate.
                                if (Constant.isLiveTracking && mMarker != null) {
                                    // Example with five points: the marker is created at index 3,
                                    // mCurrentLatLng ends at index 4, and the marker glides from 3
                                    // to 4 over the 60 seconds of MarkerAnimation.
                                    LatLngInterpolator.Linear mInter = new LatLngInterpolator.Linear();
                                    MarkerAnimation(mMarker, mCurrentLatLng, mInter);
                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Reached after success, a server error or a parse failure, so the dialog
                        // opened at the top of the method is closed on any response.
                        mMainActivity.dismissProgDialog();

                    }
                }, new com.android.volley.Response.ErrorListener() {
            // Network or server errors only show a generic toast and close the dialog; nothing is
            // drawn.
            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                Log.d("responseFieldexecutiveLive", error.toString());
                mMainActivity.showToast("Error");
                mMainActivity.dismissProgDialog();
            }
        }
        ) {
            // Volley sends these as the POST form body; username is read from mPref when the
            // request is sent.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", mPref.getString(Constant.user_name, ""));
                params.put("added_at", date);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new HashMap<String, String>();
            }
        };
        // Each attempt waits up to 7500 ms; the retry count and backoff multiplier use Volley's
        // defaults.
        int socketTimeout = 7500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        mRequestQueue.add(postRequest);

    }

    /**
     * Posts the stored team lead name and tracking date and adds one green marker per returned
     * member, titled with that member's username; nothing here is animated or kept in mMarker.
     */
    public void getTeamLiveTracking() throws JSONException {
        mMainActivity.showProgressDialog("Tracking Team ");
        RequestQueue mRequestQueue = MySingleton.getInstance(mMainActivity)
                .getRequestQueue();
        List<DataProvider> mList = new ArrayList<>();
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://www.tracking-service.example/Webservice_live_tracking/all_emply_live_root",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The team lead name is toasted on every response, whether it reports an
                        // error or not.
                        mMainActivity.showToast(mPref.getString(Constant.teamLead_name, ""));
                        Log.d("responseTeamWholeLive", response);
                        try {

                            JSONObject mJsonObjectMain = new JSONObject(response);
                            // If error true
                            if (mJsonObjectMain.getString("error").equals("true")) {
                                String message = mJsonObjectMain.getString("error_message");
                                mMainActivity.showToast(message);
                            } else {

                                // If error is false
                                JSONArray mJsonArray = mJsonObjectMain.getJSONArray("room_maps");

                                for (int i = 0; i < mJsonArray.length(); i++) {
                                    JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                                    String lati = mJsonObject.getString("lati");
                                    String longi = mJsonObject.getString("long");
                                    String username = mJsonObject.getString("username");

                                    // No reference to these markers is kept in any field or list.
                                    mMap.addMarker(new MarkerOptions()
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_green))
                                            .title(username)
                                            .position(new LatLng(Double.valueOf(lati), Double.valueOf(longi))));
                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        mMainActivity.dismissProgDialog();

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                Log.d("responseTeamwholeLive", error.toString());
                mMainActivity.showToast("Error");
                mMainActivity.dismissProgDialog();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("teamlead", mPref.getString(Constant.teamLead_name, ""));
                // Both values are read from mPref when the request is sent, not when it is built.
                params.put("added_at", mPref.getString(Constant.dateTracking, ""));

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new HashMap<String, String>();
            }
        };
        int socketTimeout = 7500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        mRequestQueue.add(postRequest);

    }

    // Broadcast Receiver
    public void localBroadcast() {
        // Handles location broadcasts whose title extra equals the stored user name; the message
        // extra must be JSON with a loc object holding lat and long as strings.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String fromUserName = intent.getStringExtra("title");
                String name = intent.getStringExtra("subtitle");
                String message = intent.getStringExtra("message");
                // Updates for any other user are ignored before anything is parsed or shown.
                if (!mPref.getString(Constant.user_name, "").equals(fromUserName)) {
                    return;
                }
                mMainActivity.showToast(fromUserName + ",," + name + ",," + message);
                try {
                    // Any parse failure here is caught by the catch-all below, and the update is
                    // dropped.
                    JSONObject mJsonObject = new JSONObject(message);
                    JSONObject mLocObject = mJsonObject.getJSONObject("loc");
                    double lat = Double.parseDouble(mLocObject.getString("lat"));
                    double lng = Double.parseDouble(mLocObject.getString("long"));

                    LatLng updatedLatLng = new LatLng(lat, lng);
                    // With no marker yet from a live-tracking response, the marker starts at the
                    // update itself.
                    if (mMarker != null) {
                        // The old marker is removed, and the new one is placed at mCurrentLatLng,
                        // the last position reached, so the animation starts from there.
                        mMarker.remove();
                    } else {
                        mCurrentLatLng = updatedLatLng;
                    }
                    mMarker = mMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_green))
                            .title(mPref.getString(Constant.user_name, ""))
                            .position(mCurrentLatLng));
                    // The new marker moves to the update over 60 seconds, and mCurrentLatLng then
                    // holds the update as the next start point. Example: from A, updates B then C
                    // animate A to B, then B to C.
                    LatLngInterpolator.Linear mInter = new LatLngInterpolator.Linear();
                    MarkerAnimation(mMarker, updatedLatLng, mInter);
                    mCurrentLatLng = updatedLatLng;
                } catch (Exception e) {

                }

            }
        };
        LocalBroadcastManager mBroadcastManager = LocalBroadcastManager.getInstance(mMainActivity);
        // Registered with the activity's LocalBroadcastManager for a single action string, so only
        // intents sent with that action reach the receiver.
        mBroadcastManager.registerReceiver(mBroadcastReceiver, new IntentFilter("reciev_location"));
    }

    /**
     * Moves marker from its current position to finalPosition over 60000 ms, stepping about every
     * 16 ms on the Handler created here, which runs on the calling thread's looper.
     */
    private void MarkerAnimation(final Marker marker, final LatLng finalPosition, final LatLngInterpolator latLngInterpolator) {
        final LatLng startPosition = marker.getPosition();
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        final float durationInMs = 60000;
        handler.post(new Runnable() {
            long elapsed;
            float t;
            float v;
            @Override
            public void run() {
                // Calculate progress using interpolator
                elapsed = SystemClock.uptimeMillis() - start;
                // t is linear progress: 30000 ms elapsed gives 0.5, which the
                // accelerate-decelerate curve maps to 0.5, the midpoint, while near both ends the
                // curve slows the motion.
                t = elapsed / durationInMs;
                v = interpolator.getInterpolation(t);
                marker.setPosition(latLngInterpolator.interpolate(v, startPosition, finalPosition));
                // Posting stops once t reaches 1, so about 60000 / 16 = 3750 steps run per
                // animation.
                if (t < 1) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                }

            }
        });


    }

}
