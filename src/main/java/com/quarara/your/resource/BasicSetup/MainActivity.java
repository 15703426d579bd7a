/*
 * Single host screen for every role. On start it reads the login preferences: a signed-in user
 * gets the dashboard fragment for the stored role, anyone else the sign-in fragment, and then
 * camera, storage and location permissions are requested in turn. Fragments swap into one
 * container through addMainFragment, which reuses an existing back-stack entry of the same class.
 * Sign-out either posts an attendance record through ServiceManager and logs out in the success
 * callback, or, offline, stores the record through SQLiteHelper and logs out at once. Back
 * handling, menus and titles depend on static flags in Constant and on the stored role.
 */
package com.quarara.your.resource.BasicSetup;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.quarara.your.resource.Admin.AdminFragment;
import com.quarara.your.resource.Chat.DeleteTokenService;
import com.quarara.your.resource.Chat.MainChatActivitty;
import com.quarara.your.resource.CompanyProfileFragment;
import com.quarara.your.resource.DashboardFragment;
import com.quarara.your.resource.FieldExexcutive.FragmentDashBoardFielExecutive;
import com.quarara.your.resource.FieldExexcutive.LocationUpdateService;
import com.quarara.your.resource.FieldExexcutive.SQLiteHelper;
import com.quarara.your.resource.R;
import com.quarara.your.resource.Route.AddRouteMapValFragment;
import com.quarara.your.resource.SelectCompanyFragment;
import com.quarara.your.resource.SignInFragment;
import com.quarara.your.resource.SuperAdmin.SuperAdminFragment;
import com.quarara.your.resource.TeamLead.FragmentTeamLeadDashBoard;
import com.quarara.your.resource.Tracking.MapsFragmentTracking;

import java.io.File;
import java.util.List;

import org.json.JSONException;

/**
 * Implements iLoadService so ServiceManager reports back here; only the string-response and
 * failure callbacks act, and the two list callbacks are empty.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        iLoadService {

    public SharedPreferences mPref;
    /**
     * mPrefLogin holds the login state: isLoggedIn, user_name and type.
     */
    public SharedPreferences mPrefLogin;
    public DrawerLayout drawer;
    Boolean iscreatFirstTime;
    /**
     * Kept so onDestroy can cancel the last toast shown.
     */
    Toast toastObJ;
    /**
     * Null until showProgressDialog runs; dismissProgDialog swallows the exception that a null
     * reference would raise.
     */
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(null);

        // A launch whose intent lacks this extra as true also starts MainChatActivitty with the
        // extra set to true. Logout restarts this activity without the extra, so the chat activity
        // is started again at that point.
        boolean reg = getIntent().getBooleanExtra(Constant.isBroadcastRegistration, false);
        if (!reg) {
            Intent in = new Intent(MainActivity.this, MainChatActivitty.class);
            in.putExtra(Constant.isBroadcastRegistration, true);
            startActivity(in);
        }

        // Must be assigned before the logged-in check below and before launcherfragment, since
        // both read it.
        mPrefLogin = getSharedPreferences(Constant.LoginPref, MODE_PRIVATE);
        mPref = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        boolean status = mPrefLogin.getBoolean(Constant.isLoggedIn, false);
        // A stored true flag means an earlier sign-in; the role saved under type then picks the
        // dashboard.
        if (status) {
            launcherfragment();
        } else {
            addMainFragment(SignInFragment.newInstance());
        }

        // Each check has its own try, so an exception in one still lets the next one run.
        try {
            permissionCheckCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            permissionCheckReadExternal();
        } catch (Exception e) {
            e.printStackTrace();

        }
        try {
            permissionCheckFineLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Yes closes every activity in the task through finishAffinity on API 16 and up; below that,
     * and on No, the dialog just closes.
     */
    public void alertDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                MainActivity.this);
        alertDialogBuilder.setMessage("Do you really want to close App")
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    finishAffinity();
                                }

                            }
                        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        alertDialogBuilder.show();

    }

    /**
     * Order of checks: the dashboard flag asks the user to confirm closing, and the sign-in flag
     * closes every activity in the task on API 16 and up. Otherwise an open drawer is closed, and
     * only then is the progress dialog dismissed and the top back-stack entry popped. The flags
     * are static, so their last set values decide, whichever screen set them.
     */
    @Override
    public void onBackPressed() {


        if (Constant.isDashBoard) {
            alertDialog();

        } else {

            if (Constant.isSignInIsVisible) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    finishAffinity();
                }

            } else {
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    try {
                        // Errors here are ignored so the back step always runs.
                        dismissProgDialog();
                    } catch(Exception e){}
                    super.onBackPressed();


                }

            }
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating; the items are built in onPrepareOptionsMenu each time
        // the menu is shown.
        return true;
    }

    public void showToast(String text) {

        toastObJ = Toast.makeText(MainActivity.this, text, Toast.LENGTH_LONG);
        toastObJ.show();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Online, sign-out waits for the server: attendanceCall sends the record and
        // onSuccessLoadStringResponse logs out. Offline, the record is stored locally and Logout
        // runs right away.
        if (id == R.id.action_sign_out) {
            if (Util.isNetworkAvailable(MainActivity.this)) {

                attendanceCall();
            } else {
                Location mLoc = Util.getCurrentLocation(MainActivity.this);
                double lat = mLoc.getLatitude();
                double longi = mLoc.getLongitude();
                showToast("You have not internet Connection");
                // Store the sign-out attendance locally while offline
                SQLiteHelper mHelper = new SQLiteHelper(MainActivity.this);
                mHelper.insertDataAttendance(mPrefLogin.getString(Constant.user_name, ""),
                        Constant.signOutStatus, String.valueOf(lat)
                        , String.valueOf(longi), Util.getDate(), Util.getTime());
                Logout();
            }


        } else if (id == R.id.action_sign_in) {

            addMainFragment(SignInFragment.newInstance());

        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Without clear, each inflate would add its items to those already in the menu.
        menu.clear();
        boolean status = mPrefLogin.getBoolean(Constant.isLoggedIn, false);
        // Logged-in users get the main menu and others the second one; onOptionsItemSelected
        // matches the items by id.
        if (status) {
            getMenuInflater().inflate(R.menu.main, menu);

        } else {
            getMenuInflater().inflate(R.menu.main_second, menu);

        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Sends a sign-out request for the stored user name; its reply comes to the same callbacks, so
     * success also ends in Logout.
     */
    private void serviceCall() {

        try {
            String userName = mPrefLogin.getString(Constant.user_name, "");
            ServiceManager.signOut(MainActivity.this, MainActivity.this, userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_dashboard) {

            addMainFragment(DashboardFragment.newInstance());

        } else if (id == R.id.nav_compnayProfile) {
            addMainFragment(CompanyProfileFragment.newInstance());

        } else if (id == R.id.nav_comp_list) {

            addMainFragment(SelectCompanyFragment.newInstance());

        } else if (id == R.id.nav_gallery) {
            // Set before the map fragment is created, so the flag is already true when that
            // fragment is built.
            Constant.isTeamTracking = true;
            addMainFragment(MapsFragmentTracking.newInstance());
        } else if (id == R.id.nav_slideshow) {
            // Opens directions through fixed stops joined with +to: inside the daddr parameter.
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?daddr=" +
                            "Rwp - Isb Metro Bus System, Rawalpindi, Pakistan"
                            + "+to:" + "Benazir Bhutto Rd, Rawalpindi, Pakistan" +
                            "+to:" + "I.J.P. Road, Islamabad, Pakistan" +
                            "+to:" + "I.J.P. Road, Islamabad, Pakistan"));

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Pins the intent to the maps app's activity; the resolveActivity check below then
            // skips the launch when that app is absent, instead of throwing
            // ActivityNotFoundException.
            intent.setClassName(
                    "com.google.android.apps.maps",
                    "com.google.android.maps.MapsActivity"
            );

            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        } else if (id == R.id.nav_addroute) {
            addMainFragment(AddRouteMapValFragment.newInstance());
        }

        // Runs for every item, including ids with no branch above.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Each fragment class is its own back-stack name. popBackStackImmediate with flag 0 pops
     * everything above the newest entry of that name and returns true if one exists, so reopening
     * a class shows the earlier instance and the new one is dropped. Example: with the stack
     * SignIn, Dashboard, Map, adding a Dashboard pops Map and shows the old Dashboard. Otherwise
     * the fragment replaces the container content and is pushed.
     */
    public void addMainFragment(android.support.v4.app.Fragment fragment) {
        String backStateName = fragment.getClass().getName();

        FragmentManager manager = getSupportFragmentManager();
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);

        if (!fragmentPopped) {

            FragmentTransaction ft = manager.beginTransaction();

            ft.replace(R.id.main_layout, fragment);
            ft.addToBackStack(backStateName);

            ft.commit();
        }
    }

    /**
     * Removes the fragment, then queues a pop of the top entry; popBackStack is asynchronous, so
     * the pop runs after this method returns.
     */
    public void removeSpecificFragment(android.support.v4.app.Fragment myFrag) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        trans.remove(myFrag);
        trans.commit();
        manager.popBackStack();
    }

    /**
     * Pops one entry only while more than three are stacked and returns whether it did: four
     * entries become three, and three are left alone.
     */
    public boolean removeFragment() {
        boolean isPopBackStack = false;
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            if (fragmentManager.getBackStackEntryCount() > 3) {
                fragmentManager.popBackStack();
                isPopBackStack = true;
            }

        }
        return isPopBackStack;
    }


    /**
     * Queues one pop when any entry exists and returns true; on an empty stack it returns false.
     */
    public boolean removeAllFragments() {
        boolean isPopBackStack = false;
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
                isPopBackStack = true;
            }

        }
        return isPopBackStack;
    }

    /**
     * Each call builds a new dialog and keeps only that one for dismissProgDialog. Seven dots are
     * appended, so the message Attendance ... is shown with ten dots. The dialog is cancelable, so
     * back closes it.
     */
    public void showProgressDialog(String message) {
        try {
            mProgressDialog = new ProgressDialog(MainActivity.this);
            mProgressDialog.setTitle("Please Wait");
            mProgressDialog.setMessage(message + ".......");
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
        } catch (Exception e) {

        }

    }

    public void showLog(String tag, String message) {
        Log.d(tag, message);

    }

    public void dismissProgDialog() {
        try {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }catch(Exception e){

        }
    }

    /**
     * Prefixes the stored role and a line break to the title; every role but Admin wraps the title
     * in parentheses. Example: the role Team Lead with the title Tracking gives Team Lead, a
     * newline, then (Tracking). An unknown or empty role leaves the title unchanged.
     */
    public void addTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        SharedPreferences mPrefLogin = getSharedPreferences(Constant.LoginPref, MODE_PRIVATE);
        String logInAS = mPrefLogin.getString(Constant.type, "");
        if (logInAS.equals(Constant.SuperAdminType)) {
            actionBar.setTitle(Constant.SuperAdminType + "\n" + "(" + title + ")");
        } else if (logInAS.equals(Constant.AdminType)) {
            actionBar.setTitle(Constant.AdminType + "\n" + title);
        } else if (logInAS.equals(Constant.TeamLeadType)) {
            actionBar.setTitle(Constant.TeamLeadType + "\n" + "(" + title + ")");
        } else if (logInAS.equals(Constant.FieldExecutiveType)) {
            actionBar.setTitle(Constant.FieldExecutiveType + "\n" + "(" + title + ")");
        }
    }


    @Override
    public void onSuccessLoad(List<DataProvider> mList1, List<DataProvider> mList2) {

    }

    @Override
    public void onSuccessLoad(List<DataProvider> mList1) {

    }

    /**
     * Reached when the attendance or sign-out call succeeds: the progress dialog is closed before
     * Logout restarts the activity.
     */
    @Override
    public void onSuccessLoadStringResponse(String response) {

        dismissProgDialog();
        showToast("Successfully Logout");
        Logout();


    }

    /**
     * Uses commit() rather than apply() so the flag is written before the activity restarts. The
     * new MainActivity then reads it as signed out. Firebase is signed out here too, so on the
     * online path only once the server has confirmed the attendance.
     */
    public void Logout() {
        mPrefLogin.edit().putBoolean(Constant.isLoggedIn, false).commit();
        FirebaseAuth.getInstance().signOut();
        // The service is stopped before the restart so it is not left running for a signed-out
        // user.
        stopService(new Intent(MainActivity.this, LocationUpdateService.class));
        showToast("Sign Out");
        startActivity(new Intent(MainActivity.this, MainActivity.class));
        finish();

    }

    /**
     * Coordinates stay 0.0 when the location lookup throws, so a record is sent even without a
     * fix. The dialog is shown after the request is handed to ServiceManager, and the reply closes
     * it in either callback.
     */
    public void attendanceCall() {
        try {
            double lat = 0.00;
            double longi = 0.00;
            try {
                lat = Util.getCurrentLocation(MainActivity.this).getLatitude();
                longi = Util.getCurrentLocation(MainActivity.this).getLongitude();
            } catch (Exception e){}
            ServiceManager.attendance(MainActivity.this, MainActivity.this, mPrefLogin.getString(Constant.user_name, ""),
                    Util.getDate(), Util.getTime(), String.valueOf(lat), String.valueOf(longi), Constant.signOutStatus);
            showProgressDialog("Attendance ...");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On failure the user stays signed in and, unlike the offline branch, nothing is stored
     * locally.
     */
    @Override
    public void onFailLoad(String error) {
        dismissProgDialog();
        showToast("Unable to Sign Out\n Check Internet Connection");

    }


    /**
     * Any exception from the cleanup is logged, not thrown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            mProgressDialog.dismiss();
            mProgressDialog = null;
            if (toastObJ != null) {
                toastObJ.cancel();
                toastObJ = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests only when the SDK level is above LOLLIPOP (21); the other two checks use the same
     * test.
     */
    private void permissionCheckCamera() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            askForPermission(Manifest.permission.CAMERA, Constant.Camera);
        }
    }

    private void permissionCheckReadExternal() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Constant.ReadExternalStorage);
        }
    }

    private void permissionCheckFineLocation() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            askForPermission(Manifest.permission.ACCESS_FINE_LOCATION, Constant.LocationFine);
        }
    }


    /**
     * Does nothing when the permission is already granted, so no result callback arrives for that
     * code and the chain in onRequestPermissionsResult does not continue from it.
     */
    private void askForPermission(String permission, Integer requestCode) {

        if (ContextCompat.checkSelfPermission(this, permission) !=
                PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Empty arrays: the request was dropped as another was still pending; it is asked below
        // once that one is answered.
        if (permissions.length == 0) {
            return;
        }
        // Each request carries one permission, so the first entry is the only one checked.
        if (ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {

                default:
                    Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show();

                    break;
            }
        } else {
            Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
        }
        // Ask the ones after this one in onCreate's order; the second of two is dropped while the
        // first is pending, and asked after it.
        if (requestCode == Constant.Camera) {
            permissionCheckReadExternal();
        }
        if (requestCode != Constant.LocationFine) {
            permissionCheckFineLocation();
        }
    }

    /**
     * Clears the app cache directory, and only if every file and the directory itself were deleted
     * does it show a toast and start DeleteTokenService; exceptions are ignored.
     */
    public void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (deleteDir(dir)) {
                showToast("cleared");
                startService(new Intent(MainActivity.this, DeleteTokenService.class));
            }
        } catch (Exception e) { }
    }

    /**
     * Depth-first: children are deleted before their directory, and the first failure returns
     * false, leaving later entries in place. A null or missing path returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Maps the stored role to its dashboard fragment; an empty or unknown role adds nothing,
     * leaving the container as the layout defines it.
     */
    public void launcherfragment() {
        String typeA = mPrefLogin.getString(Constant.type, "");
        Log.d("type", typeA.toString());
        if (typeA.equals(Constant.SuperAdminType)) {
            mPrefLogin.edit().putString(Constant.type, typeA).commit();
            addMainFragment(SuperAdminFragment.newInstance());
        } else if (typeA.equals(Constant.AdminType)) {
            mPrefLogin.edit().putString(Constant.type, typeA).commit();
            addMainFragment(AdminFragment.newInstance());
        } else if (typeA.equals(Constant.TeamLeadType)) {
            mPrefLogin.edit().putString(Constant.type, typeA).commit();
            addMainFragment(FragmentTeamLeadDashBoard.newInstance());
        } else if (typeA.equals(Constant.FieldExecutiveType)) {
            mPrefLogin.edit().putString(Constant.type, typeA).commit();
            addMainFragment(FragmentDashBoardFielExecutive.newInstance());
        }

    }


}
