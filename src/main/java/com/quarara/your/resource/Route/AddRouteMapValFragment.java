/*
 * Lets the user place a marker on a map and send that point to the server as a new route point,
 * with a typed description and a reverse-geocoded address. onCreateView binds the views and asks
 * for the map asynchronously. onMapReady wires the marker listeners and, when location permission
 * is held, drops a draggable marker at the last known fix or at fixed default coordinates. latNew
 * and loniNew are written by the marker setup and by every drag event, and the add button reads
 * them when it calls ServiceManager.AddRouteMapVal. The request ends in one of the iLoadService
 * callbacks, which close the progress dialog and show a toast.
 */
package com.quarara.your.resource.Route;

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
import com.quarara.your.resource.BasicSetup.ServiceManager;
import com.quarara.your.resource.BasicSetup.iLoadService;
import com.quarara.your.resource.R;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class AddRouteMapValFragment extends Fragment implements OnMapReadyCallback,iLoadService ,GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMarkerDragListener,LocationListener {
    SharedPreferences mPref;
    MainActivity mMainActivity;
    EditText description;

    Button addLocation;
    private GoogleMap mMap;
    private String Provider;
    private LocationManager locationManager;
    Marker mMarkerOld;
    TextView Place, City, State;
    /**
     * The point to be sent: set by getCurrentPos and by each drag event, read by addRouteMapVal
     * and getAddress. Both are 0.0 on a fresh fragment until one of those writers runs.
     */
    double latNew,loniNew;
    static  double latOld, loniOld;
    TextView selectTeam;
    public static AddRouteMapValFragment newInstance() {
        return (new AddRouteMapValFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_add_route_map_val, container, false);
        mMainActivity = (MainActivity) getActivity();
        mPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        addLocation = (Button) mView.findViewById(R.id.bt_addroutevalues_addlocation);
        description = (EditText) mView.findViewById(R.id.et_addroutevalues_description);
        City = (TextView) mView.findViewById(R.id.cityaddres);
        Place = (TextView) mView.findViewById(R.id.cityplace);
        State = (TextView) mView.findViewById(R.id.cityadminArea);

        SupportMapFragment mapFragment = (SupportMapFragment)
                getChildFragmentManager().findFragmentById(R.id.root_map);
        // onMapReady runs later, so mMap is null until then; addNewMarker and getCurrentPos depend
        // on it and are only reached from onMapReady.
        mapFragment.getMapAsync(this);

        addLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRouteMapVal();
            }
        });
        return mView;
    }

    /**
     * Geocodes the current point first, then sends the company id and team lead name from default
     * shared preferences ("" if unset), the description text, and both coordinates as strings
     * (e.g. 33.60054 becomes "33.60054"). A JSONException from ServiceManager is only printed, and
     * then no progress dialog is shown.
     */
    public void addRouteMapVal() {
        try {
            String address = getAddress();
            Log.d("address", address);
            ServiceManager.AddRouteMapVal(mMainActivity, this, mPref.getString(Constant.comp_id, ""),
                    mPref.getString(Constant.teamLead_name, ""), description.getText().toString(),
                    String.valueOf(latNew), String.valueOf(loniNew), address);
            mMainActivity.showProgressDialog("Adding Route Values");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMarkerClickListener(this);
        mMap.setOnMarkerDragListener(this);
        // Either fine or coarse permission is enough; with neither, no marker is placed, nothing
        // can be dragged, and latNew/loniNew keep their current values (0.0 on a fresh fragment).
        if (ActivityCompat.checkSelfPermission(mMainActivity, android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mMainActivity, android.Manifest.permission.ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_GRANTED)
        {
            mMap.setMyLocationEnabled(true);
            mMap.setBuildingsEnabled(true);
            getCurrentPos();
        }
    }


    /**
     * Uses only the cached last fix of the best enabled provider, chosen with an empty Criteria;
     * no new fix is requested here.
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
            LatLng latLng = new LatLng(currentLatitude, currentLongitude);
            // The camera jumps straight to zoom 15, then animates to 16 over 2000 ms.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLatitude, currentLongitude), 15));
            mMap.animateCamera(CameraUpdateFactory.zoomTo(16), 2000, null);
            try {
                // The marker is added before the coordinates are copied. If adding it throws, the
                // fallback marker goes to the default position, but latNew/loniNew are left
                // unchanged.
                addNewMarker("Use this marker to add new route point", latLng);
                try {
                    latNew = currentLatitude;
                    loniNew = currentLongitude;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Fall back to a fixed default position
                addNewMarker("Use this marker to add new route point", new LatLng(33.600540, 73.029596));
            }
        } else {
            // No fix yet: the marker starts at the same default position, and so does the point.
            latNew = 33.600540;
            loniNew = 73.029596;
            addNewMarker("Use this marker to add new route point", new LatLng(latNew, loniNew));
        }
    }

    @Override
    public void onSuccessLoad(List<DataProvider> mList1, List<DataProvider> mList2) {

    }

    @Override
    public void onSuccessLoad(List<DataProvider> mList1) {
        // Both success callbacks behave the same, so whichever one ServiceManager calls, the user
        // gets the same dialog dismissal and toast.
        mMainActivity.dismissProgDialog();
        mMainActivity.showToast("Route Added Successfully");
    }

    @Override
    public void onSuccessLoadStringResponse(String response) {
        mMainActivity.dismissProgDialog();
        mMainActivity.showToast("Route Added Successfully");
    }

    @Override
    public void onFailLoad(String error) {
        mMainActivity.dismissProgDialog();
        mMainActivity.showToast(error);
    }

    /**
     * Each call adds another marker and makes it draggable, which is what lets the drag callbacks
     * fire. mMarkerOld tracks only the most recent marker.
     */
    public void addNewMarker(String title,LatLng pos) {
        mMarkerOld = mMap.addMarker(new MarkerOptions().title(title)
                .position(pos));
        mMarkerOld.setDraggable(true);
    }
    @Override
    public boolean onMarkerClick(Marker marker) {
        Log.d("id from marker", marker.getTitle());
        // Returning false keeps the map's default click handling, which centres the camera and
        // opens the title window.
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
    }
    /**
     * Reverse-geocodes latNew/loniNew to at most one result and joins feature name, locality and
     * country with spaces. A missing part appears as the text "null", e.g. "<feature> null
     * <country>". On an empty result or any exception it returns the literal "address". The
     * Geocoder call blocks the calling thread, which here is the click handler's.
     */
    public String getAddress() {
        String add = "address";
        Geocoder geo;
        try {
            geo = new Geocoder(mMainActivity, Locale.getDefault());
            List<Address> addresses;
            addresses = geo.getFromLocation(latNew, loniNew, 1);
            if (!addresses.isEmpty()) {
                if (addresses.size() > 0) {
                    String place = addresses.get(0).getFeatureName(); // Only if available else return NULL
                    String city = addresses.get(0).getLocality();
                    String country = addresses.get(0).getCountryName();
                    add = place + " " + city + " " + country;
                }
            }
        } catch (Exception e) {

        }
        return add;
    }
    @Override
    public void onLocationChanged(Location location) {
        latNew = Double.parseDouble(String.valueOf(latNew));
        loniNew = Double.parseDouble(String.valueOf(loniNew));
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
}
