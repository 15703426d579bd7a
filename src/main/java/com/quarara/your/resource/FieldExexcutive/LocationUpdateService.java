package com.quarara.your.resource.FieldExexcutive;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.BasicSetup.Util;
import com.quarara.your.resource.volleyUtils.MySingleton;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the signed-in field executive's location fixes to the live tracking while it runs. Offline,
 * each fix is queued as the current GSM cell id and area code in LocationTableGSM, which the field
 * executive's dashboard uploads later. Constant.isLocationEnabled is true while it runs.
 */
public class LocationUpdateService extends Service implements LocationListener {

    LocationManager mLocationManager;
    SharedPreferences mPref, mPrefLogin;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mPref = PreferenceManager.getDefaultSharedPreferences(this);
        mPrefLogin = getSharedPreferences(Constant.LoginPref, MODE_PRIVATE);
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // commit writes the flag at once, before any updates are requested, so HomeActivity reads
        // it as true when it opens next.
        mPref.edit().putBoolean(Constant.isLocationEnabled, true).commit();
        // Both providers call onLocationChanged, so each may deliver its own fix, and every fix is
        // posted or queued on its own.
        requestUpdates(LocationManager.GPS_PROVIDER);
        requestUpdates(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Asks for a fix at most every minute, from a provider that is switched on, and only with the
     * location permission granted.
     */
    private void requestUpdates(String provider) {
        // Without the permission, or with the provider off, nothing is requested; a provider
        // switched on later is picked up only when the service is created again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && mLocationManager.isProviderEnabled(provider)) {
            // 60000 ms and 10 m: fixes come about a minute apart (the time is a hint to the
            // provider) and only after a move of at least 10 metres.
            mLocationManager.requestLocationUpdates(provider, 60000, 10, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The network check is made for each fix. An offline fix stores the serving cell, not its
        // GPS coordinates.
        if (Util.isNetworkAvailable(this)) {
            postLocation(location);
        } else {
            saveCellLocation();
        }
    }

    /**
     * Posts the fix under the keys the live tracking readers use: username, teamlead, lati, long and
     * added_at (the date).
     */
    private void postLocation(final Location location) {
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                Constant.BaseUrl + "Webservice_live_tracking/add_live_root",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("responseLiveRoot", response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("responseLiveRoot", String.valueOf(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // A login value that is missing is sent as an empty string, not left out.
                params.put("username", mPrefLogin.getString(Constant.user_name, ""));
                params.put("teamlead", mPrefLogin.getString(Constant.teamLead_name, ""));
                params.put("comp_id", mPref.getString(Constant.comp_id, ""));
                params.put("lati", String.valueOf(location.getLatitude()));
                params.put("long", String.valueOf(location.getLongitude()));
                // Date and time are read when Volley builds the body, not when the fix arrived.
                params.put("added_at", Util.getDate());
                params.put("time", Util.getTime());
                return params;
            }
        };
        // The reply and any error are only logged. A failed post is not retried here and not
        // queued in LocationTableGSM.
        MySingleton.getInstance(this).getRequestQueue().add(postRequest);
    }

    /**
     * Queues the serving cell, which the dashboard turns back into a position when it uploads; a
     * fix without a known GSM cell is not queued.
     */
    private void saveCellLocation() {
        TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        CellLocation mCellLocation = mTelephonyManager.getCellLocation();
        // instanceof also rejects null and non-GSM cells, and getCid() is -1 when the cell is
        // unknown.
        if (mCellLocation instanceof GsmCellLocation && ((GsmCellLocation) mCellLocation).getCid() != -1) {
            GsmCellLocation mGsmCellLocation = (GsmCellLocation) mCellLocation;
            new SQLiteHelper(this).insertDataGSM(mPrefLogin.getString(Constant.user_name, ""),
                    String.valueOf(mGsmCellLocation.getCid()), String.valueOf(mGsmCellLocation.getLac()),
                    Util.getDate(), Util.getTime());
        }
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
    public void onDestroy() {
        super.onDestroy();
        // One call removes both providers, since both were registered with this same listener.
        mLocationManager.removeUpdates(this);
        // Written with commit so that HomeActivity reads false as soon as the service is gone.
        mPref.edit().putBoolean(Constant.isLocationEnabled, false).commit();
    }
}
