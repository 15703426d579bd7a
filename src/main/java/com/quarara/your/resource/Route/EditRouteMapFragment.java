/*
 * Shows an existing route point on a map, loads its details from a web service, and lets the user
 * drag the marker and post new coordinates, address and description. onCreateView requests the
 * map. onMapReady adds a draggable marker, positions the camera, and only then calls EditRoute
 * with the id that newInstance stored. EditRoute's response fills the text fields, moves the
 * marker, and saves the id, team lead and coordinates in default shared preferences. The update
 * button posts the saved id together with latNew/loniNew and the Place text. Dragging the marker
 * rewrites the coordinates and reverse-geocodes them into the City, Place and State labels. All
 * requests go through the shared Volley queue from MySingleton.
 */
package com.quarara.your.resource.Route;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.BasicSetup.DataProvider;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.BasicSetup.iLoadService;
import com.quarara.your.resource.R;
import com.quarara.your.resource.volleyUtils.MySingleton;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditRouteMapFragment extends Fragment implements OnMapReadyCallback,iLoadService,GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMarkerDragListener, LocationListener {
    SharedPreferences mPref;
    MainActivity mMainActivity;
    EditText descriptions;
    /**
     * The point that the update button sends. Both are 0.0 until EditRoute's response or a marker
     * drag sets them.
     */
    double latNew,loniNew;
    static  double latOld, loniOld;
    Button update;
    private GoogleMap mMap;
    private String Provider;
    private LocationManager locationManager;
    Marker mMarkerOld;
    TextView Place, City, State;
    /**
     * Static, so it is shared by every instance, and the most recent newInstance call decides
     * which route the next onMapReady loads.
     */
    static String  routeId;

    public static EditRouteMapFragment newInstance(String id) {
        routeId = id;
        return (new EditRouteMapFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_edit_route_map, container, false);
        mMainActivity = (MainActivity) getActivity();
        mPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        update = (Button) mView.findViewById(R.id.bt_editroutevalues_edit);
        descriptions = (EditText) mView.findViewById(R.id.et_editroutevalues_description);
        Place = (TextView) mView.findViewById(R.id.edit_cityplace);
        City = (TextView) mView.findViewById(R.id.edit_cityaddres);
        State = (TextView) mView.findViewById(R.id.edit_cityadminArea);

        SupportMapFragment mapFragment = (SupportMapFragment)
                getChildFragmentManager().findFragmentById(R.id.edit_root_map);
        mapFragment.getMapAsync(this);

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Sends the id that EditRoute's response saved to preferences, not routeId;
                    // before any response it is whatever an earlier load stored, or "". The
                    // address sent is Place's current text, which is either the server's address
                    // or the line geocoded after the last drag.
                    UpdateRouteValues(mPref.getString(Constant.root_id, ""), String.valueOf(latNew), String.valueOf(loniNew),
                            Place.getText().toString(), descriptions.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return mView;
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMarkerClickListener(this);
        mMap.setOnMarkerDragListener(this);
        // The marker starts at latNew/loniNew, which is (0, 0) on a fresh fragment, and is moved
        // once EditRoute's response arrives.
        addNewMarker("my old po", latOld, loniOld, new LatLng(latNew, loniNew));
        if (ActivityCompat.checkSelfPermission(mMainActivity, android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mMainActivity, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
            mMap.setBuildingsEnabled(true);
            // Fixed default centre at zoom 10; EditRoute's response later re-centres on the loaded
            // point.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(33.600540, 73.029596), 10));
        }
        // The route is asked for once the map is ready, as its answer draws on it.
        try {
            EditRoute(routeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The marker is stored in mMarkerOld; EditRoute's response moves it and the drag callbacks
     * read its position.
     */
    public void addNewMarker(String title, double lat, double lon, LatLng pos) {
        mMarkerOld = mMap.addMarker(new MarkerOptions().title(title)
                .position(pos));
        mMarkerOld.setDraggable(true);
    }
    /**
     * Shows a progress dialog and queues a GET with the id appended to the path; both the success
     * and error listeners close the dialog.
     */
    public void EditRoute(final String rootId) throws JSONException {
        mMainActivity.showProgressDialog("Retrieving Route Detail");
        RequestQueue mRequestQueue = MySingleton.getInstance(mMainActivity).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.GET,
                "https://www.fieldapp.example//webservice_root_maps/edit_root_maps/" + rootId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Edit Route Map", response);
                        mMainActivity.dismissProgDialog();
                        try {
                            JSONObject mJsonObjectMain = new JSONObject(response);
                            // Only the string "true" selects the error branch; any other value,
                            // such as "false", goes on to read the "response" array.
                            if (mJsonObjectMain.getString("error").equals("true")) {
                                mJsonObjectMain.getString("error_message");
                            } else {
                                // Each element overwrites the preferences, fields and coordinates
                                // and adds a marker, so with several elements the last one wins on
                                // screen and in storage.
                                JSONArray mJsonArray = mJsonObjectMain.getJSONArray("response");
                                for (int i = 0; i < mJsonArray.length(); i++) {
                                    JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                                    String id = mJsonObject.getString("id");
                                    String teamlead = mJsonObject.getString("teamlead");
                                    mJsonObject.getString("comp_id");
                                    String description = mJsonObject.getString("description");
                                    String address = mJsonObject.getString("address");
                                    String lati = mJsonObject.getString("lati");
                                    String lon = mJsonObject.getString("long");
                                    // commit writes synchronously, so Constant.root_id is already
                                    // stored when the user can press update.
                                    mPref.edit().putString(Constant.root_id, id).commit();
                                    mPref.edit().putString(Constant.teamLead_name, teamlead).commit();
                                    mPref.edit().putString(Constant.latitude, lati).commit();
                                    mPref.edit().putString(Constant.longitude, lon).commit();
                                    descriptions.setText(description);
                                    Place.setText(address);
                                    // lati and long must be numeric text such as "33.6"; the catch
                                    // below handles only JSONException.
                                    latNew = Double.valueOf(lati);
                                    loniNew = Double.valueOf(lon);
                                    // The draggable marker moves to the loaded point, and a
                                    // second, non-draggable marker is added at the same spot.
                                    // Dragging moves only the first, so the second keeps showing
                                    // where the point was loaded from.
                                    mMarkerOld.setPosition(new LatLng(latNew, loniNew));
                                    mMap.addMarker(new MarkerOptions()
                                            .position(new LatLng(Double.valueOf(lati), Double.valueOf(lon)))
                                            .title("My Map Title"));
                                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(lati),
                                            Double.valueOf(lon)), 10));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures close the dialog and show a generic toast;
                        // details go only to the log.
                        mMainActivity.dismissProgDialog();
                        mMainActivity.showToast("Error");
                        Log.d("Edit Route", error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id","2");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new HashMap<String, String>();
            }
        };
        // 7500 ms timeout, with Volley's default retry count and backoff multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(7500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(postRequest);
    }

    /**
     * Posts the route as form fields and closes the dialog on either outcome. A server error flag
     * of "true" shows the server's error_message; otherwise it shows a success toast. No retry
     * policy is set, so Volley's defaults apply.
     */
    public void UpdateRouteValues(final String root_id,final String lat, final String longi,final String address, final String description) throws JSONException {
        mMainActivity.showProgressDialog("Updating Route");
        RequestQueue mRequestQueue = MySingleton.getInstance(mMainActivity).getRequestQueue();
        StringRequest postRequest = new StringRequest
                (Request.Method.POST, "https://www.fieldapp.example//webservice_root_maps/update_root_maps",
                        new Response.Listener<String>()
                        {
                            @Override
                            public void onResponse(String response) {
                                // response
                                Log.d("responseUpdateRoute", response);
                                mMainActivity.dismissProgDialog();
                                try
                                {
                                    mMainActivity.getSharedPreferences(Constant.comp_id, Context.MODE_PRIVATE);
                                    JSONObject mJsonObjectMain = new JSONObject(response);
                                    if(mJsonObjectMain.getString("error").equals("true"))
                                    {
                                        mMainActivity.showToast(mJsonObjectMain.getString("error_message"));
                                    }
                                    else
                                    {
                                        mMainActivity.showToast("Route Updated Succesfully");
                                        JSONArray mJsonArray=mJsonObjectMain.getJSONArray("response");
                                        for(int i = 0; i < mJsonArray.length(); i++)
                                        {
                                            mJsonArray.getJSONObject(i);
                                        }
                                    }
                                }
                                catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            public void onClick(View arg0) {
                                Toast.makeText(getActivity(), "Text!", Toast.LENGTH_SHORT).show();
                            }
                        },
                        new Response.ErrorListener()
                        {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("responseUpdateEmployee", error.toString());
                                mMainActivity.dismissProgDialog();
                                mMainActivity.showToast("Error");
                            }
                        }
                )
                {
                    @Override
                    protected Map<String, String> getParams()
                    {
                        // These keys match the ones EditRoute reads (id, address, description,
                        // lati, long), so a point round-trips under the same names.
                        Map<String, String>  params = new HashMap<String, String>();
                        params.put("id", root_id);
                        params.put("address",address);
                        params.put("description",description);
                        params.put("lati", lat);
                        params.put("long", longi);
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return new HashMap<String, String>();
                    }
                };

        mRequestQueue.add(postRequest);
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {
        LatLng pos = marker.getPosition();
        latNew = pos.latitude;
        loniNew = pos.longitude;
        Log.d("lat drag", latNew + "");
        Log.d("lon drag", loniNew + "");
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        LatLng pos = marker.getPosition();
        latNew = pos.latitude;
        loniNew = pos.longitude;
        if (mMarkerOld.isVisible()) {
            mMarkerOld.setVisible(true);
        }
        Log.d("lat new", latNew + "");
        Log.d("lon new", loniNew + "");
        // Once the marker is dropped, the labels are refreshed from the new coordinates.
        getAddress();
    }

    /**
     * Does nothing unless fine or coarse location permission is held, in which case the labels
     * keep their old text. It registers this fragment for updates on the best enabled provider
     * with zero time and distance thresholds; onDestroyView removes that registration. It then
     * reverse-geocodes latNew/loniNew synchronously on the calling thread. An empty result or any
     * exception leaves the labels unchanged.
     */
    public void getAddress()
    {
        Geocoder geocoder= new Geocoder(getActivity(), Locale.getDefault());
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        Provider = locationManager.getBestProvider(criteria, true);
        if (ActivityCompat.checkSelfPermission(mMainActivity, Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mMainActivity, Manifest.permission.ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_GRANTED)
        {
            // With location off there is no provider to ask; the dragged point is still looked up.
            if (Provider != null) {
                locationManager.requestLocationUpdates(Provider, 0, 0, this);
                Location location = locationManager.getLastKnownLocation(Provider);
                // The location passed here, which may be null, is not read by onLocationChanged,
                // so latNew/loniNew keep the dragged point.
                onLocationChanged(location);
            }
            try {
                List<Address> addresses;
                addresses = geocoder.getFromLocation(latNew, loniNew, 1);
                if (!addresses.isEmpty()) {
                    if (addresses.size() > 0) {
                        City.setText(addresses.get(0).getLocality());
                        // Because the update button sends Place's text as the address, a drag also
                        // changes the address that gets posted.
                        Place.setText(addresses.get(0).getAddressLine(0));
                        State.setText(addresses.get(0).getAdminArea());
                    }
                }
            } catch (Exception e) {

            }

        }
    }
    @Override
    public void onLocationChanged(Location location) {
        latNew = Double.parseDouble((String.valueOf(latNew)));
        loniNew = Double.parseDouble((String.valueOf(loniNew)));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // locationManager stays null until getAddress has run at least once, i.e. until the first
        // drag ends.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }
    @Override
    public void onSuccessLoad(List<DataProvider> mList1, List<DataProvider> mList2) {

    }

    @Override
    public void onSuccessLoad(List<DataProvider> mList1) {

    }

    @Override
    public void onSuccessLoadStringResponse(String response) {

    }

    @Override
    public void onFailLoad(String error) {

    }

    /**
     * Posts to the edit path with the point id appended and no form fields, and shows no progress
     * dialog. A success response is checked for all seven fields on each element; a missing field
     * raises JSONException, which is shown as a toast. Network errors are shown as a toast too.
     */
    public void getSingleRoutePoint(final String route_point_id) throws JSONException {
        RequestQueue mRequestQueue = MySingleton.getInstance(mMainActivity).getRequestQueue();
        StringRequest postRequest = new StringRequest
                (Request.Method.POST, "https://www.fieldapp.example/webservice_root_maps/edit_root_maps/" + route_point_id,
                        new Response.Listener<String>()
                        {
                            @Override
                            public void onResponse(String response)
                            {
                                Log.d("responseRoutePoint", response);
                                try
                                {
                                    JSONObject mJsonObjectMain = new JSONObject(response);
                                    if(mJsonObjectMain.getString("error").equals("true"))
                                    {
                                        String errorMessage = mJsonObjectMain.getString("error_message");
                                        mMainActivity.showToast(errorMessage);
                                    }
                                    else
                                    {
                                        JSONArray mJsonArray=mJsonObjectMain.getJSONArray("response");
                                        for(int i = 0; i < mJsonArray.length(); i++)
                                        {
                                            JSONObject mJsonObject=mJsonArray.getJSONObject(i);
                                            mJsonObject.getString("id");
                                            mJsonObject.getString("comp_id");
                                            mJsonObject.getString("teamlead");
                                            mJsonObject.getString("lati");
                                            mJsonObject.getString("long");
                                            mJsonObject.getString("address");
                                            mJsonObject.getString("description");
                                        }
                                    }
                                }
                                catch (JSONException e) {
                                    e.printStackTrace();
                                    mMainActivity.showToast(e.toString());
                                }
                            }
                        },
                        new Response.ErrorListener()
                        {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("responseRoutePoint", error.toString());
                                mMainActivity.showToast(error.toString());
                            }
                        }
                )
                {
                    @Override
                    protected Map<String, String> getParams()
                    {
                        return new HashMap<String, String>();
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return new HashMap<String, String>();
                    }
                };
        // Same 7500 ms timeout and default retry settings as EditRoute.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(7500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(postRequest);
    }

}
