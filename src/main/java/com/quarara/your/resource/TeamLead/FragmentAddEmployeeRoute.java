/*
 * Lets a team lead place a route point for one employee on a map and send it to the server as a
 * new or updated point. When the map is ready, the fragment requests the route list for the
 * company and team lead on the date from Util.getDate(). onSuccessLoad drops a marker for each
 * point and asks DirectionFinder for a route through them, which onDirectionFinderSuccess draws as
 * a red polyline. A draggable add marker starts at the last known location, and each drag writes
 * its position into latNew and loniNew. The update button reverse-geocodes those coordinates and
 * calls the add or update service according to the check argument. employeeName and chk are
 * static, so all instances share them.
 */
package com.quarara.your.resource.TeamLead;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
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
import com.quarara.your.resource.BasicSetup.Util;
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
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class FragmentAddEmployeeRoute extends Fragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener, DirectionFinderListener,iLoadService {

    static double latOld;
    static double loniOld;
    /**
     * Copied from the arguments in onCreateView and sent by serviceCallAdd and serviceCallUpdate;
     * being static, it holds the value of whichever instance ran onCreateView last.
     */
    public static String employeeName;
    /**
     * Mode flag from the arguments, compared with "0" and "1" by the update button; a null value
     * throws at equals when the button is pressed.
     */
    public static String chk;
    public static String reqString;

    /**
     * Coordinates of the point to submit; onMapReady, getCurrentPos and both drag callbacks write
     * them, so they hold whichever ran last, and stay 0.0 if none did.
     */
    double latNew;
    double loniNew;
    MainActivity mMainActivity;
    Marker mMarkerOld;
    private GoogleMap mMap;
    SupportMapFragment mapFragment;
    String Origin, Destination, add;
    /**
     * Set by onSuccessLoad to the received route points; size is its length and index starts at 1.
     */
    List<DataProvider> mRouteList;
    int size;
    int index;
    /**
     * References to what is drawn for the route; addMarker appends to originMarkers, and
     * onDirectionFinderSuccess replaces all three lists.
     */
    private List<Marker> originMarkers = new ArrayList<Marker>();
    private List<Marker> destinationMarkers = new ArrayList<Marker>();
    private List<Polyline> polylinePaths = new ArrayList<Polyline>();
    SharedPreferences pref;

    /**
     * Written by the response listener in geoCodingResult; getAddress uses the separate field add
     * instead.
     */
    String address = null;


    /**
     * The arguments are kept in the fragment's Bundle, which onCreateView copies into the static
     * fields, so a recreated fragment still knows its employee and mode.
     */
    public static FragmentAddEmployeeRoute newInstance(String employee_name, String check) {
        FragmentAddEmployeeRoute fragment = new FragmentAddEmployeeRoute();
        Bundle args = new Bundle();
        args.putString("employee_name", employee_name);
        args.putString("check", check);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.activity_map, container, false);

        mMainActivity = (MainActivity) getActivity();
        // getArguments() must be non-null, so the fragment has to be created through newInstance
        // or this line throws.
        employeeName = getArguments().getString("employee_name");
        chk = getArguments().getString("check");

        mMainActivity.addTitle("Assign Route Points");

        pref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);

        // The map is a child fragment inside activity_map, so it is found through the child
        // fragment manager; getMapAsync calls onMapReady later, once the map can be drawn on.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        mView.findViewById(R.id.bt_activity_map_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // "0" adds a new route point and "1" updates one; any other value does nothing.
                if (chk.equals("0")) {
                    serviceCallAdd();
                } else if (chk.equals("1")) {
                    serviceCallUpdate();
                }

            }
        });

        mView.findViewById(R.id.bt_activity_map_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return mView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        mMap.setOnMarkerClickListener(this);
        mMap.setOnMarkerDragListener(this);
        // The route list is requested once the map is ready, since onSuccessLoad draws on mMap.
        serviceCallTeamMap();

        // Location features are turned on only when fine or coarse permission is already granted;
        // without either grant no add marker is placed, and latNew and loniNew stay 0.0 unless a
        // draggable marker is moved.
        if (ActivityCompat.checkSelfPermission(mMainActivity, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(mMainActivity, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
            mMap.setBuildingsEnabled(true);
            // getMyLocation can return null before a fix exists; the catch keeps the map usable
            // and getCurrentPos then supplies the coordinates.
            try{
                latNew = mMap.getMyLocation().getLatitude();
                loniNew = mMap.getMyLocation().getLongitude();
            }
            catch (Exception e){
                e.printStackTrace();
            }

            getCurrentPos();
        }

    }

    /**
     * Centers the map on the last known location of the best enabled provider, places the
     * draggable add marker there and stores its coordinates as the point to submit; when no last
     * location is known, nothing is moved or placed.
     */
    private void getCurrentPos() {
        LocationManager manager = (LocationManager) mMainActivity.getSystemService(Context.LOCATION_SERVICE);
        Criteria mCriteria = new Criteria();
        String bestProvider = String.valueOf(manager.getBestProvider(mCriteria, true));
        Location mLocation = manager.getLastKnownLocation(bestProvider);
        if (mLocation != null) {
            Log.e("TAG", "GPS is on");
            double currentLatitude = mLocation.getLatitude();
            double currentLongitude = mLocation.getLongitude();
            LatLng latLng1 = new LatLng(currentLatitude, currentLongitude);
            // Jumps straight to zoom 15 at the current position, then animates in to zoom 16 over
            // 2000 ms.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLatitude, currentLongitude), 15));
            mMap.animateCamera(CameraUpdateFactory.zoomTo(16), 2000, null);
            try {
                addNewMarker("Use this marker to add new route point, dy", new LatLng(currentLatitude, currentLongitude));
                try {
                    latNew = currentLatitude;
                    loniNew = currentLongitude;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Reached only if placing the first marker throws: the marker goes at fixed
                // coordinates, and latNew and loniNew keep their prior values because the
                // assignments above were skipped.
                addNewMarker("Use this marker to add new route point,st", new LatLng(33.60054, 73.029596));
            }

        }
    }


    /**
     * Places a draggable marker titled title at pos without keeping any reference to it in a field
     * or list.
     */
    public void addNMarker(String title, double lat, double lon, LatLng pos) {
        mMap.addMarker(new MarkerOptions().title(title).position(pos)).setDraggable(true);
    }

    /**
     * Stores the marker in mMarkerOld, which onMarkerDragEnd reads, and gives it the
     * marker_add_loc icon so it stands apart from the default route markers.
     */
    public void addNewMarker(String title, LatLng pos) {
        mMarkerOld = mMap.addMarker(new MarkerOptions().title(title).position(pos));
        mMarkerOld.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_add_loc));
        mMarkerOld.setDraggable(true);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Log.d("id from marker", marker.getTitle());
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSuccessLoad(List<DataProvider> mList1, List<DataProvider> mList2) {

    }

    //--------------------Handle Request of Route List By Service---------------------
    @Override
    public void onSuccessLoad(List<DataProvider> mList1) {
        // Expects at least one point, since an empty list throws at get(0); the first point
        // becomes Origin and the last becomes Destination, each as a "lat,lng" string.
        String s = mList1.get(0).getID();

        mRouteList = mList1;
        size = mRouteList.size();
        index = 1;
        String wayPoint = null;
        String latOrigin = mList1.get(0).getLati();
        String longiOrigin = mList1.get(0).getLongi();
        Origin = latOrigin + "," + longiOrigin;
        Destination = mList1.get(size - 1).getLati() + "," + mList1.get(size - 1).getLongi();
        String lat, longi;
        // Double.valueOf throws NumberFormatException if the server sends a latitude or longitude
        // that is not a number, and then no markers or route are drawn.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(latOrigin),
                Double.valueOf(longiOrigin)), 12));
        // Every point after the origin gets a marker and is joined into a "|"-separated waypoint list
        for (int ii = 1; ii < mList1.size(); ii++) {
            lat = mList1.get(ii).getLati();
            longi = mList1.get(ii).getLongi();
            addMarker(new LatLng(Double.valueOf(lat),
                    Double.valueOf(longi)), mList1.get(ii).getAddress());
            // With four points P0..P3 the loop builds "P1|", then "P1|P2|", then "P1|P2|P3", so
            // the destination is also the last waypoint; with two points the ii == 1 branch wins
            // and gives "P1|"; with one point the loop never runs and wayPoint stays null.
            if (ii == 1) {
                wayPoint = lat + "," + longi + "|";
            } else if (ii == size - 1) {

                wayPoint = wayPoint + lat + "," + longi;
            } else {
                wayPoint = wayPoint + lat + "," + longi + "|";
            }

        }
        sendRequest(Origin, Destination, wayPoint);

    }

    @Override
    public void onSuccessLoadStringResponse(String response) {
        // Receives the result of the add or update call, closes the dialog that serviceCallAdd or
        // serviceCallUpdate opened, and shows the server's text.
        mMainActivity.dismissProgDialog();
        mMainActivity.showToast(response);
    }


    @Override
    public void onFailLoad(String error) {
        // Failed service calls end here; the dialog is closed so the screen can be used again.
        Toast.makeText(mMainActivity, error, Toast.LENGTH_LONG).show();
        mMainActivity.dismissProgDialog();
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {
        // Updates the coordinates on every drag step, so latNew and loniNew follow the marker even
        // before the drag ends.
        LatLng pos = marker.getPosition();
        latNew = pos.latitude;
        loniNew = pos.longitude;
        Log.d("lat drag", String.valueOf(latNew));
        Log.d("lon drag", String.valueOf(loniNew));
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // Stores the final drop position, which is what the next add or update sends.
        LatLng pos = marker.getPosition();
        latNew = pos.latitude;
        loniNew = pos.longitude;
        if (mMarkerOld.isVisible()) {
            mMarkerOld.setVisible(true);
        }
        Log.d("lat new", String.valueOf(latNew));
        Log.d("lon new", String.valueOf(loniNew));
    }


    /**
     * Reverse-geocodes latNew and loniNew through getAddress, which may return null, then sends
     * the company id and team lead name from preferences, plus employeeName, to the add-route
     * service. Missing preferences are sent as empty strings. This fragment is passed as the
     * callback, and its onSuccessLoadStringResponse and onFailLoad close the progress dialog.
     */
    public void serviceCallAdd() {
        try {
            mMainActivity.showProgressDialog("Adding route for employee");

            String comId = pref.getString(Constant.comp_id, "");
            String teamLeadname = pref.getString(Constant.teamLead_name, "");
            String employee = employeeName;
            mMainActivity.showLog("comp_id", comId);
            mMainActivity.showLog("teamLead", teamLeadname);
            mMainActivity.showLog("employ", employee);

            String address = getAddress();
            ServiceManager.AddEmployeeRoute(mMainActivity, this, pref.getString(Constant.comp_id, ""), pref.getString(Constant.teamLead_name, ""), employeeName, String.valueOf(latNew), String.valueOf(loniNew), address);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same flow as serviceCallAdd, but the service call carries only the employee, the
     * coordinates and the address.
     */
    public void serviceCallUpdate() {
        try {
            mMainActivity.showProgressDialog("Updating route for employee");

            String comId = pref.getString(Constant.comp_id, "");
            String teamLeadname = pref.getString(Constant.teamLead_name, "");
            String employee = employeeName;

            String address = getAddress();
            ServiceManager.updateEmployeeRoute(mMainActivity, this, employeeName, String.valueOf(latNew), String.valueOf(loniNew), address);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //-----------------get Address for Location--------------------------
    public String getAddress() {
        // Cleared first so an empty or failed lookup returns null rather than an earlier address.
        add = null;
        try {
            Geocoder geo = new Geocoder(mMainActivity, Locale.getDefault());
            // Asks for at most one result; Geocoder can throw IOException when no network or
            // backend is available, and the catch below turns that into a null return.
            List<Address> addresses = geo.getFromLocation(latNew, loniNew, 1);
            if (addresses.isEmpty()) {
            } else {
                if (addresses.size() > 0) {
                    String place = addresses.get(0).getFeatureName();
                    String city = addresses.get(0).getLocality();
                    String country = addresses.get(0).getCountryName();
                    // Null parts become the text "null" through string concatenation; for example,
                    // feature "5", locality "Town" and country "Land" give "5 Town Land".
                    add = place + " " + city + " " + country;
                }

            }
        } catch (Exception e) {
        }
        return add;
    }

    /**
     * When called from onSuccessLoad, both strings contain a comma, so the empty checks pass
     * there. DirectionFinder is given this fragment as its DirectionFinderListener. An
     * UnsupportedEncodingException is only logged, and then no route is drawn.
     */
    private void sendRequest(String origin, String destination, String wayPoint) {
        if (origin.isEmpty()) {
            Toast.makeText(mMainActivity, "Please enter origin address!", Toast.LENGTH_SHORT).show();
            return;
        }

        if (destination.isEmpty()) {
            Toast.makeText(mMainActivity, "Please enter destination address!", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            new DirectionFinder(this, origin, destination, wayPoint, mMainActivity).execute();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDirectionFinderStart() {
        // Opens the dialog that onDirectionFinderSuccess closes.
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
        mMainActivity.dismissProgDialog();

        // New lists replace only the old references; markers and lines already on the map,
        // including those from addMarker, stay drawn.
        polylinePaths = new ArrayList<>();
        originMarkers = new ArrayList<>();
        destinationMarkers = new ArrayList<>();

        for (Route route : routes) {
            // With several routes the camera ends at the start of the last one, at zoom 18.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(route.startLocation, 18));

            originMarkers.add(mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_blue))
                    .title(route.startAddress)
                    .position(route.startLocation)));
            destinationMarkers.add(mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_green))
                    .title(route.endAddress)
                    .position(route.endLocation)));

            // geodesic(true) bends each segment along the earth's curvature; red, 10 px wide lines
            // keep the route visible over the base map.
            PolylineOptions polylineOptions = new PolylineOptions().
                    geodesic(true).
                    color(Color.RED).
                    width(10);

            for (int i = 0; i < route.points.size(); i++) {
                polylineOptions.add(route.points.get(i));
            }

            polylinePaths.add(mMap.addPolyline(polylineOptions));
        }
    }

    private void serviceCallTeamMap() {
        try {
            // Closes any open dialog before the route list is requested; the list arrives in
            // onSuccessLoad(List), selected by company id, team lead name and Util.getDate().
            mMainActivity.dismissProgDialog();

            ServiceManager.getRoutesOnMap(mMainActivity, this, pref.getString(Constant.comp_id, ""), pref.getString(Constant.teamLead_name, ""), Util.getDate());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addMarker(LatLng mLatLng, String address) {
        // Route point markers use the default icon with the stop's address as title, and share
        // originMarkers with the route start markers.
        originMarkers.add(mMap.addMarker(new MarkerOptions().title(address).position(mLatLng)));
    }

    /**
     * Posts a Geocoding API request for latNew,loniNew and returns at once. Volley delivers the
     * response later on its listener, so the value returned is address as it stands when the
     * request is queued: the result of an earlier response, or null.
     */
    public String geoCodingResult() throws JSONException {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        final ArrayList<String> response = new ArrayList<>();
        RequestQueue mRequestQueue = MySingleton.getInstance(mMainActivity).getRequestQueue();

        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latNew + "," + loniNew + "&key=" + getResources().getString(R.string.geocoding_api_key),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responses) {
                        try {

                            // Geocoding JSON is parsed from the "results" array; a missing key
                            // throws a JSONException, which is caught, and address stays as it
                            // was.
                            JSONObject mSubJsonobject = new JSONObject(responses).getJSONArray("results").getJSONObject(0);
                            address = mSubJsonobject.getString("formatted_address");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("responseGeoCoding", responses);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("responseGeoCoding", error.toString());
                    }
                }
        ) {
            // The request has no body parameters and no extra headers; the coordinates and key
            // travel in the URL query.
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new HashMap<String, String>();
            }

        };
        // Allows 7500 ms per attempt, with Volley's default retry count and backoff multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(7500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        );
        mRequestQueue.add(postRequest);
        return address;
    }

}
