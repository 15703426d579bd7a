/*
 * Map screen that loads the day's route for the logged-in user type, draws it, and records shop
 * check-outs. A route list arriving in onSuccessLoad goes to drawRoute, which adds markers and
 * builds a waypoint string; sendRequest then passes origin, destination and waypoints to
 * DirectionFinder, whose success callback draws the path. The check-in button opens a dialog whose
 * validated entry is posted through ServiceManager when online, or saved to the local check_out
 * table when not. postOfflinedataToserver and postCheckInDetail replay those saved rows one per
 * server response, sharing currentItem, size, isFirstCall and mCheckOutList.
 */
package com.quarara.your.resource.FieldExexcutive;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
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
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.quarara.your.resource.BasicSetup.Constant;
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
import java.util.Map;

import org.json.JSONException;

public class MapsFragmentFieldExcect extends Fragment implements OnMapReadyCallback, DirectionFinderListener, iLoadService {
    SharedPreferences mPref, mPrefLogin;
    private Button btnFindPath;
    Button trackingSetting;
    private EditText etOrigin;
    EditText detail;
    private EditText etDestination;
    private GoogleMap mMap;
    MainActivity mMainActivity;
    private List<Marker> originMarkers = new ArrayList<>();
    private List<Marker> destinationMarkers = new ArrayList<>();
    private List<Polyline> polylinePaths = new ArrayList<>();
    private ProgressDialog progressDialog;
    /**
     * size holds the route length in drawRoute and the saved check-out count during replay;
     * currentItem starts at -1 and each replay step advances it before use.
     */
    int size, index, currentItem = -1, sizeCheckOut;
    String Origin, Destination, logInAS;
    List<DataProvider> mCheckOutList;
    Button checkIn;
    SQLiteHelper mhelper;
    /**
     * Stays true until a replay pass finds rows in check_out and loads them into mCheckOutList.
     */
    Boolean isFirstCall = true;
    AutoCompleteTextView shopName;
    List<com.quarara.your.resource.BasicSetup.DataProvider> mRouteList;
    AdapterView.OnItemClickListener onItemClickListener = null;
    /**
     * isNewShop is true unless a suggestion was picked in the dialog, and is set back to true
     * after each post or offline save; isCheckOutCall is set true just before a check-out post and
     * cleared by serviceCallFieldExecutive and by both reply callbacks.
     */
    Boolean isNewShop = true, isCheckOutCall;

    public static MapsFragmentFieldExcect newInstance() {
        return new MapsFragmentFieldExcect();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View mView = inflater.inflate(R.layout.fragment_maps_fieldexect,
                container, false);
        mMainActivity = (MainActivity) getActivity();
        mPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        mPrefLogin = mMainActivity.getSharedPreferences(Constant.LoginPref, Context.MODE_PRIVATE);
        // The user type stored at login decides which route request runs below.
        logInAS = mPrefLogin.getString(Constant.type, "");
        final SupportMapFragment mapFragment =
                (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // The map arrives later in onMapReady; until then mMap is null.
        mapFragment.getMapAsync(this);
        mhelper = new SQLiteHelper(mMainActivity);
        mRouteList = new ArrayList<>();
        btnFindPath = (Button) mView.findViewById(R.id.btnFindPath);
        etDestination = (EditText) mView.findViewById(R.id.etDestination);
        trackingSetting = (Button) mView.findViewById(R.id.trackingsetting);
        checkIn = (Button) mView.findViewById(R.id.bt_check_in);
        
        btnFindPath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // Super admins get no route request. Admins and team leads share the team request, and
        // field executives request their own route. Any other value, including the empty default,
        // requests nothing.
        if (!logInAS.equals(Constant.SuperAdminType)) {
            if (logInAS.equals(Constant.AdminType)) {
                serviceCall();
            } else if (logInAS.equals(Constant.TeamLeadType)) {
                serviceCall();
            } else if (logInAS.equals(Constant.FieldExecutiveType)) {
                serviceCallFieldExecutive();
                // The flag defaults to false, so LocationUpdateService is started unless the flag
                // was stored as true.
                if (mPref.getBoolean(Constant.isLocationEnabled, false)) {
                    mMainActivity.showToast("Location already enabled");
                } else {
                    mMainActivity.showToast("Location not already enabled");
                    Intent in = new Intent(mMainActivity, LocationUpdateService.class);
                    mMainActivity.startService(in);
                }
            }
        }
        trackingSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(mMainActivity, HomeActivity.class);
                startActivity(in);
            }
        });
        checkIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCheckOut();
            }
        });
        // ServicePostOffline is started on every view creation, whatever the user type.
        Intent inService = new Intent(mMainActivity, ServicePostOffline.class);
        mMainActivity.startService(inService);

        return mView;
    }

    /**
     * An empty origin or destination stops with a toast before any request; otherwise
     * DirectionFinder reports back through onDirectionFinderStart and onDirectionFinderSuccess on
     * this fragment.
     */
    private void sendRequest(String origin, String destination, String waypts) {
        if (origin.isEmpty()) {
            Toast.makeText(mMainActivity, "Please enter origin address!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (destination.isEmpty()) {
            Toast.makeText(mMainActivity, "Please enter destination address!", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            new DirectionFinder(this, origin, destination, waypts, mMainActivity).execute();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        LatLng islamabad = new LatLng(33.6314, 73.0726);
        // Either fine or coarse permission is enough to show the my-location layer and move the
        // camera; with neither, the camera keeps its default position.
        if ((ActivityCompat.checkSelfPermission(mMainActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) ||
                (ActivityCompat.checkSelfPermission(mMainActivity,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED)) {
            mMap.setMyLocationEnabled(true);
            getCurrentPosition();

        }


    }

    /**
     * getBestProvider is asked for enabled providers only. When there is no last known fix the
     * camera is left as it is; otherwise it jumps to zoom 15 and then animates to 16 over 2000 ms.
     */
    private void getCurrentPosition() {
        LocationManager locationManager = (LocationManager) mMainActivity.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        String provider = String.valueOf(locationManager.getBestProvider(criteria, true));
        Location mLocation = locationManager.getLastKnownLocation(provider);
        if (mLocation != null) {
            Log.e("TAG", "GPS is on");
            double currentLatitude = mLocation.getLatitude();
            double currentLongitude = mLocation.getLongitude();
            mMap.moveCamera(CameraUpdateFactory
                    .newLatLngZoom(new LatLng(currentLatitude, currentLongitude), 15));
            mMap.animateCamera(CameraUpdateFactory.zoomTo(16), 2000, null);

        }
    }

    @Override
    public void onDirectionFinderStart() {
        // The progress dialog shown here is dismissed at the start of onDirectionFinderSuccess.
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
        polylinePaths = new ArrayList<>();
        originMarkers = new ArrayList<>();
        destinationMarkers = new ArrayList<>();


        for (Route route : routes) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(route.startLocation, 18));
            ((TextView) mMainActivity.findViewById(R.id.tvDuration)).setText(route.duration.text);
            ((TextView) mMainActivity.findViewById(R.id.tvDistance)).setText(route.distance.text);

            originMarkers.add(mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_blue))
                    .title(route.startAddress)
                    .position(route.startLocation)));
            destinationMarkers.add(mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_green))
                    .title(route.endAddress)
                    .position(route.endLocation)));

            PolylineOptions polylineOptions = new PolylineOptions().
                    geodesic(true).
                    color(Color.RED).
                    width(10);

            for (int i = 0; i < route.points.size(); i++)
                polylineOptions.add(route.points.get(i));

            polylinePaths.add(mMap.addPolyline(polylineOptions));
        }
    }

    @Override
    public void onSuccessLoad(List<com.quarara.your.resource.BasicSetup.DataProvider> mList, List<com.quarara.your.resource.BasicSetup.DataProvider> mList1) {
        // A two-list reply only closes the progress dialog; no route is drawn.
        mMainActivity.dismissProgDialog();

    }

    @Override
    public void onSuccessLoad(List<com.quarara.your.resource.BasicSetup.DataProvider> mList) {
        mMainActivity.dismissProgDialog();
        drawRoute(mList);

    }

    /**
     * The first entry is the origin and the last the destination; every entry after the first gets
     * a plain marker and joins the waypoint string, so the destination is also the last waypoint.
     * With points A, B, C the loop gives Blat,Blong| at i = 1, then Blat,Blong|Clat,Clong at i =
     * 2. With two points the i == 1 branch wins and leaves a trailing bar; with one point the loop
     * never runs and waypts stays null; an empty list throws at get(0).
     */
    private void drawRoute(List<com.quarara.your.resource.BasicSetup.DataProvider> mList) {
        String waypts = null;
        mRouteList = mList;
        size = mRouteList.size();
        index = 1;
        String latO = mList.get(0).getLati();
        String longO = mList.get(0).getLongi();
        Origin = latO + "," + longO;
        Destination = mList.get(size - 1).getLati() + "," + mList.get(size - 1).getLongi();
        // Lat and long strings must parse as doubles, or Double.valueOf throws
        // NumberFormatException.
        mMap.moveCamera(CameraUpdateFactory
                .newLatLngZoom(new LatLng(Double.valueOf(latO), Double.valueOf(longO)), 12));
        for (int i = 1; i < mList.size(); i++) {
            String lati = mList.get(i).getLati();
            String longi = mList.get(i).getLongi();
            addMarker(new LatLng(Double.valueOf(lati), Double.valueOf(longi)), mList.get(i).getAddress());
            if (i == 1) {
                waypts = lati + "," + longi + "|";
            } else if (i == size - 1) {
                waypts = waypts + lati + "," + longi;
            } else {
                waypts = waypts + lati + "," + longi + "|";
            }
        }
        Log.d("waypoint", String.valueOf(waypts));
        // Origin and Destination are sent as plain lat,long text taken straight from the stored
        // strings.
        sendRequest(Origin, Destination, waypts);
    }

    @Override
    public void onSuccessLoadStringResponse(String response) {
        // A string reply is shown as a toast and ends the pending check-out state.
        mMainActivity.dismissProgDialog();
        mMainActivity.showToast(response);
        isCheckOutCall = false;
    }

    @Override
    public void onFailLoad(String result) {
        // The message passed in is ignored; every failure shows the same offline notice.
        mMainActivity.dismissProgDialog();
        mMainActivity.showToast("Error, Check Your internet Connection\nYou are offline");
        isCheckOutCall = false;
    }

    /**
     * Company id and team lead name both come from the default preferences here, with today's date
     * from Util; the result returns through onSuccessLoad or onFailLoad.
     */
    private void serviceCall() {
        Log.d("teamId", mPref.getString(Constant.team_id, ""));
        Log.d("compId", mPref.getString(Constant.comp_id, ""));
        try {
            mMainActivity.dismissProgDialog();
            ServiceManager.getRoutesOnMap(mMainActivity, this, mPref.getString(Constant.comp_id, ""), mPref.getString(Constant.teamLead_name, ""), Util.getDate());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Online, a new shop name is first stored locally with the current coordinates, and then the
     * check-out is posted through ServiceManager. Offline, the same shop storage happens and the
     * whole check-out is written to the check_out table, which the replay chain later sends.
     * Either way isNewShop returns to true for the next dialog.
     */
    private void serviceCallPostCheckInDetail(String shopname, String description) {
        Log.d("fteamId", mPref.getString(Constant.team_id, ""));
        Log.d("fcompId", mPref.getString(Constant.comp_id, ""));
        Log.d("fteamLead", mPrefLogin.getString(Constant.teamLead_name, ""));
        Log.d("fuserName", mPrefLogin.getString(Constant.user_name, ""));
        // Location comes from Util here, for both the posted and the offline stored coordinates.
        Location mLoc = Util.getCurrentLocation(mMainActivity);
        Double lat = mLoc.getLatitude();
        Double longi = mLoc.getLongitude();
        if (Util.isNetworkAvailable(mMainActivity)) {
            mMainActivity.showProgressDialog("Posting checkout");
            try {
                if (isNewShop) {
                    if (mhelper.insertShopName(shopname, String.valueOf(lat), String.valueOf(longi))) {
                    }
                } else {
                    isNewShop = true;
                }
                mMainActivity.dismissProgDialog();
                ServiceManager.postCheckInDetail(mMainActivity, this, mPref.getString(Constant.comp_id, ""), mPrefLogin.getString(Constant.teamLead_name, ""),
                        mPrefLogin.getString(Constant.user_name, ""), shopname, description, String.valueOf(lat), String.valueOf(longi));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {

            if (isNewShop) {
                if (mhelper.insertShopName(shopname, String.valueOf(lat), String.valueOf(longi))) {
                }
            } else {
                isNewShop = true;
            }
            mMainActivity.dismissProgDialog();
            SQLiteHelper mhelper = new SQLiteHelper(mMainActivity);
            // Only a successful insert shows the saved-offline toast; a failed insert shows
            // nothing.
            if (mhelper.insertCheckoutData(mPref.getString(Constant.comp_id, ""),
                    mPrefLogin.getString(Constant.teamLead_name, ""), mPrefLogin.getString(Constant.user_name, ""), shopname, description,
                    String.valueOf(lat), String.valueOf(longi))) {
                mMainActivity.showToast("Order saved to offline,\nCurrently you have no internet Connection ");
            }

        }
    }

    /**
     * Requests the route for the logged-in user name only, with today's date, and clears
     * isCheckOutCall first.
     */
    private void serviceCallFieldExecutive() {
        Log.d("teamId", mPref.getString(Constant.team_id, ""));
        Log.d("compId", mPref.getString(Constant.comp_id, ""));
        isCheckOutCall = false;
        try {
            mMainActivity.dismissProgDialog();
            ServiceManager.getRouteOnMapFieldExecutive(mMainActivity, this, mPrefLogin.getString(Constant.user_name, ""), Util.getDate());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stop markers use the default icon and are tracked in originMarkers.
     */
    private void addMarker(LatLng latLng, String building) {
        Marker markerOrigin = mMap.addMarker(new MarkerOptions().title(building).position(latLng));

        originMarkers.add(markerOrigin);
    }

    /**
     * Suggestions come from every shop name in the local table, copied into a string array for the
     * adapter; with an empty table the field simply offers none.
     */
    private void dialogCheckOut() {
        final Dialog cusDialog = new Dialog(mMainActivity, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        cusDialog.setContentView(R.layout.dialog_chek_in_detail);
        cusDialog.setTitle("Enter below detail...............................................");
        cusDialog.show();
        List<DataProvider> mShopList = new ArrayList<>();
        int size = mhelper.getAllShopName().size();
        mShopList = mhelper.getAllShopName();
        String[] shops = new String[size];
        for (int i = 0; i < size; i++) {
            shops[i] = mShopList.get(i).getShopName();
        }

        shopName = (AutoCompleteTextView) cusDialog.findViewById(R.id.autocomplete_shop_name);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mMainActivity, android.R.layout.simple_list_item_1, shops);
        shopName.setAdapter(adapter);
        // Picking a suggestion means the shop is already stored locally
        shopName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flag stays false even if the text is edited after picking, until the next
                // post or save resets it.
                isNewShop = false;
            }
        });
        detail = (EditText) cusDialog.findViewById(R.id.et_dialog_chek_In_detail);
        Button checkout = (Button) cusDialog.findViewById(R.id.bt_dialog_chek_In_chek_out);
        checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes and the post goes ahead only when isvalidate passes; otherwise
                // the dialog stays open with the field error marker.
                if (isvalidate(shopName.getText().toString(), detail.getText().toString())) {
                    cusDialog.cancel();
                    // Set before the post so that it reads true while the request is pending.
                    isCheckOutCall = true;
                    serviceCallPostCheckInDetail(shopName.getText().toString(), detail.getText().toString());
                }
            }
        });
    }

    /**
     * The shop name is checked first, so with both fields empty only the shop field gets the
     * error; the detail field is checked only when a name is present.
     */
    private boolean isvalidate(String name, String Detail) {
        boolean validate = true;
        if (name.length() == 0) {
            shopName.setError("Fill required field");
            validate = false;
        } else if (Detail.length() == 0) {
            detail.setError("Fill required field");
            validate = false;
        }
        return validate;
    }

    // Posts stored offline check-outs one by one; each successful response triggers the next one
    private void postOfflinedataToserver() {
        // The index of the row just posted, whose _id is deleted below; the counter starts at -1,
        // so the first post reads index 0.
        int idToDelete = currentItem;
        currentItem++;
        // On the first pass an empty check_out table does nothing and leaves isFirstCall true;
        // otherwise the rows are loaded once and row 0 is posted. Example with two rows: pass one
        // posts row 0; its reply triggers pass two, which posts row 1 and deletes row 0; pass
        // three finds currentItem equal to size, deletes row 1 and shows the success toast.
        if (isFirstCall) {
            if (mhelper.getRecordsCount("check_out") == 0) {
            } else {
                mCheckOutList = mhelper.getAllCheckOut();
                size = mCheckOutList.size();
                isFirstCall = false;
                try {
                    String comp_id = mCheckOutList.get(currentItem).getCompId();
                    String team_lead = mCheckOutList.get(currentItem).getTeamLead();
                    String username = mCheckOutList.get(currentItem).getUserName();
                    String shopName = mCheckOutList.get(currentItem).getShopName();
                    String description = mCheckOutList.get(currentItem).getDescription();
                    String lati = mCheckOutList.get(currentItem).getLat();
                    String longi = mCheckOutList.get(currentItem).getLongi();

                    postCheckInDetail(mMainActivity, comp_id, team_lead, username, shopName, description, lati, longi);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (currentItem < size) {
            try {
                postCheckInDetail(mMainActivity, mCheckOutList.get(currentItem).getCompId(), mCheckOutList.get(currentItem).getTeamLead(),
                        mCheckOutList.get(currentItem).getUserName(), mCheckOutList.get(currentItem).getShopName(),
                        mCheckOutList.get(currentItem).getDescription(), mCheckOutList.get(currentItem).getLat(), mCheckOutList.get(currentItem).getLongi());

            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // A row is deleted only after its reply has arrived, since this pass runs from
                // that reply; a failed delete is logged and the chain goes on.
                mhelper.deleterecord("check_out", mCheckOutList.get(idToDelete).getId());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else {
            try {
                // Exceptions in this final step are caught without logging, and the toast and
                // dialog dismissal are skipped if the delete throws.
                mhelper.deleterecord("check_out", mCheckOutList.get(idToDelete).getId());
                mMainActivity.showToast("Successfully posted offline check out detail to server");
                mMainActivity.dismissProgDialog();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Builds a form POST of one check-out with the parameter names listed below and no extra
     * headers. A reply of any text calls postOfflinedataToserver for the next row. An error shows
     * a toast and ends the chain, so that row and all later ones stay in the table for a later
     * run.
     */
    public void postCheckInDetail(Context ctx, final String comp_id, final String team_lead, final String username,
                                  final String shopname, final String description, final String lati,
                                  final String longi) throws JSONException {
        mMainActivity.showProgressDialog("Posting offline checkout detail to server");
        // The shared request queue comes from MySingleton for the given context.
        RequestQueue mRequestQueue = MySingleton.getInstance(ctx).getRequestQueue();
        final List<DataProvider> mList = new ArrayList<>();
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://backend.example/app/Webservice_chcek_out/add_val",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("responsePostCheckInDetail", response);
                        postOfflinedataToserver();
                        mMainActivity.dismissProgDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("responsePostCheckInDetail", error.toString());
                        mMainActivity.showToast("Failed to post Offline check out detail");
                        mMainActivity.dismissProgDialog();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                {
                    params.put("comp_id", comp_id);
                    params.put("teamlead", team_lead);
                    params.put("username", username);
                    params.put("shop_name", shopname);
                    params.put("description", description);
                    params.put("lati", lati);
                    // Longitude travels under the key long.
                    params.put("long", longi);
                    return params;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new HashMap<String, String>();
            }
        };
        // Each attempt times out after 7500 ms, with Volley's default retry count and backoff
        // multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                7500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        mRequestQueue.add(postRequest);
    }
}
