/*
 * Records a sign-out attendance for the stored user when the service is created while the login
 * preference marks the user as logged in. With a network it sends the user name, date, time,
 * latitude and longitude through ServiceManager.attendance, with this service as the callback.
 * Without a network it writes the same data as a row through SQLiteHelper. On success it clears
 * the logged-in flag, posts a notification, stops LocationUpdateService and itself, and restarts
 * MainActivity in a fresh task. The online path finishes in onSuccessLoadStringResponse;
 * onFailLoad and the list callbacks are empty, so a failed call changes nothing.
 */
package com.quarara.your.resource.FieldExexcutive;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.BasicSetup.DataProvider;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.BasicSetup.ServiceManager;
import com.quarara.your.resource.BasicSetup.Util;
import com.quarara.your.resource.BasicSetup.iLoadService;
import com.quarara.your.resource.R;

import java.util.List;

import org.json.JSONException;

public class AttendanceLogoutService extends Service implements iLoadService{
    /**
     * Set in onCreate and read again by the callbacks and helpers, so onCreate must run before any
     * of them.
     */
    Context mContext;
    SharedPreferences mPrefLogin;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service does its work only when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mContext = getApplicationContext();
        mPrefLogin = getApplicationContext().getSharedPreferences(Constant.LoginPref, Context.MODE_PRIVATE);

        // The work sits in onCreate, so it runs once per service instance; further starts of a
        // running instance do not repeat it.
        if (mPrefLogin.getBoolean(Constant.isLoggedIn, false)){

            if ((Util.isNetworkAvailable(getApplicationContext()))){
                attendanceCall();

            } else {
                // The location is read here, on each path, and passed on as decimal strings.
                Location mLoc = Util.getCurrentLocation(mContext);
                double lat = mLoc.getLatitude();
                double longi = mLoc.getLongitude();
                SQLiteHelper mHelper = new SQLiteHelper(mContext);
                // The user name falls back to "" when missing; date and time come from Util at the
                // moment of the insert.
                boolean status = mHelper.insertDataAttendance(mPrefLogin.getString(Constant.user_name, ""), Constant.signOutStatus, String.valueOf(lat), String.valueOf(longi), Util.getDate(), Util.getTime());
                // When the insert returns false, none of the steps below run, the logged-in flag
                // stays true and the service keeps running.
                if (status){
                    showToast("Auto attendance saved offline");
                    // commit writes synchronously, so the flag is already false when MainActivity
                    // starts below.
                    mPrefLogin.edit().putBoolean(Constant.isLoggedIn, false).commit();
                    stopSelf();
                    stopService(new Intent(mContext, LocationUpdateService.class));
                    notification();
                    Intent openIntent = new Intent(mContext, MainActivity.class);
                    // NEW_TASK is required to start an activity from a non-activity context;
                    // CLEAR_TASK drops the existing back stack so MainActivity opens alone.
                    openIntent.addFlags((Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    mContext.startActivity(openIntent);
                }
            }
        }

    }

    /**
     * Only delegates to the superclass; all the work happens in onCreate.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * Empty: this service acts only on the string-response callback.
     */
    @Override
    public void onSuccessLoad(List<DataProvider> mList1, List<DataProvider> mList2) {

    }

    @Override
    public void onSuccessLoad(List<DataProvider> mList1) {

    }




    /**
     * The response text is not inspected, so any success callback counts as a completed sign-out.
     */
    @Override
    public void onSuccessLoadStringResponse(String response) {
        showToast("Auto attendance taken");
        mPrefLogin.edit().putBoolean(Constant.isLoggedIn  , false).commit();
        notification();
        Intent openIntent = new Intent(getApplicationContext(), MainActivity.class);
        openIntent.addFlags((Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        getApplicationContext().startActivity(openIntent);
        stopService(new Intent(mContext, LocationUpdateService.class));
        stopSelf();
    }

    /**
     * Empty, so a failed request leaves the logged-in flag true and this service running.
     */
    @Override
    public void onFailLoad(String error) {

    }

    /**
     * A JSONException from building the request is printed and swallowed; then no callback arrives
     * and nothing else changes.
     */
    public  void attendanceCall(){
        try {

            Location mLoc = Util.getCurrentLocation(getApplicationContext());
            double lat = mLoc.getLatitude();
            double longi = mLoc.getLongitude();
            String userName = mPrefLogin.getString(Constant.user_name, "");
            String date = Util.getDate();
            String time = Util.getTime();
            String status = Constant.signOutStatus;
            ServiceManager.attendance(getApplicationContext(), this, userName, date, time, String.valueOf(lat), String.valueOf(longi), status);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void showToast(String show){
        Toast.makeText(mContext, show, Toast.LENGTH_LONG).show();
    }

    /**
     * The notification opens MainActivity when tapped; posting with id 1 replaces any earlier
     * notification posted with that id.
     */
    public void notification(){
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        Intent intent = new Intent(mContext, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setSmallIcon(R.drawable.icon);
        mBuilder.setContentTitle("Office Time Out");
        mBuilder.setContentText("Logout Successfully, Auto attendance taken");
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
// Builds the notification and issues it.
        mNotificationManager.notify(1, mBuilder.build());
    }
}
