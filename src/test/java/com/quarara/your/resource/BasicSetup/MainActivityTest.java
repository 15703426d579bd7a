/*
 * Robolectric tests of MainActivity's start-up and navigation against TestBackend: the fragment
 * shown signed out and for each role, sign-out online and offline, the order of permission
 * requests, and the drawer's destinations. Before each test the backend starts and a GPS fix is
 * set. The started helper pulls intents from the started-activity queue until one targets the
 * wanted class, so the permission request and other intents can be skipped.
 */
package com.quarara.your.resource.BasicSetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.Toolbar;

import com.quarara.your.resource.Admin.AdminFragment;
import com.quarara.your.resource.Chat.MainChatActivitty;
import com.quarara.your.resource.CompanyProfileFragment;
import com.quarara.your.resource.FieldExexcutive.AttendanceDataProvider;
import com.quarara.your.resource.FieldExexcutive.FragmentDashBoardFielExecutive;
import com.quarara.your.resource.FieldExexcutive.SQLiteHelper;
import com.quarara.your.resource.R;
import com.quarara.your.resource.Route.AddRouteMapValFragment;
import com.quarara.your.resource.SelectCompanyFragment;
import com.quarara.your.resource.SignInFragment;
import com.quarara.your.resource.SuperAdmin.SuperAdminFragment;
import com.quarara.your.resource.TeamLead.FragmentTeamLeadDashBoard;
import com.quarara.your.resource.TestBackend;
import com.quarara.your.resource.Tracking.MapsFragmentTracking;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackendWithALocation() {
        TestBackend.start();
        // Every test starts with a location; the offline sign-out test clears it to check the
        // fallback.
        TestBackend.gpsFixAt(33.6, 73.0);
    }

    @Test
    public void startsSignedOutOnTheSignInScreen() {
        MainActivity activity = TestBackend.launch();
        assertTrue(TestBackend.shown(activity) instanceof SignInFragment);

        // the chat activity starts once in the background and brings the app back with the extra
        Intent chat = started(activity, MainChatActivitty.class);
        Activity chatActivity = Robolectric.buildActivity(MainChatActivitty.class, chat).setup().get();
        Intent back = started(chatActivity, MainActivity.class);
        Robolectric.buildActivity(MainActivity.class, back).setup();
        // After MainActivity is rebuilt from that intent, no further chat start may be queued.
        assertNull(started(chatActivity, MainChatActivitty.class));
    }

    @Test
    public void startsSignedInOnTheRolesDashboard() throws Exception {
        // Users and dashboards are paired by index, one role per row.
        String[][] users = {{"super", "super123"}, {"admin", "admin123"}, {"lead", "lead123"}, {"field", "field123"}};
        Class<?>[] dashboards = {SuperAdminFragment.class, AdminFragment.class, FragmentTeamLeadDashBoard.class,
                FragmentDashBoardFielExecutive.class};
        for (int i = 0; i < users.length; i++) {
            TestBackend.signIn(users[i][0], users[i][1]);
            MainActivity activity = TestBackend.launch();
            assertEquals(dashboards[i], TestBackend.shown(activity).getClass());
            // Finishing lets the next iteration launch a fresh activity under the new sign-in.
            activity.finish();
        }
    }

    @Test
    public void signsOutOnlineThenOffline() throws Exception {
        TestBackend.signIn("lead", "lead123");
        final MainActivity online = TestBackend.launch();
        signOut(online);
        // Online sign-out finishes the activity after a success toast and starts a new
        // MainActivity, which must open on the sign-in screen.
        TestBackend.await(() -> online.isFinishing());
        assertTrue(ShadowToast.showedToast("Successfully Logout"));
        MainActivity next = Robolectric.buildActivity(MainActivity.class, started(online, MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestBackend.shown(next) instanceof SignInFragment);

        TestBackend.signIn("field", "field123");
        TestBackend.offline();
        // and with no location fix
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        MainActivity offline = TestBackend.launch();
        signOut(offline);
        // The newest attendance row is the last one returned; it must carry the sign-out status
        // and the user who signed out.
        List<AttendanceDataProvider> rows = new SQLiteHelper(app).getAllAttendance();
        assertEquals("0.0", rows.get(rows.size() - 1).getLat());
        assertEquals(Constant.signOutStatus, rows.get(rows.size() - 1).getStatus());
        assertEquals("field", rows.get(rows.size() - 1).getUserName());
        // The default is true, so a missing key also fails the check.
        assertFalse(app.getSharedPreferences(Constant.LoginPref, 0).getBoolean(Constant.isLoggedIn, true));
        // Offline sign-out finishes at once, so no wait is needed.
        assertTrue(offline.isFinishing());
    }

    @Test
    public void asksEachPermissionInTurn() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = TestBackend.launch();
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION};
        // Expects camera, storage and then fine location, each request following the denial of the
        // one before.
        for (String permission : permissions) {
            Intent ask = null;
            // Skips intents that are not permission requests; if none is found, ask stays null and
            // the assertion throws.
            for (Intent next = shadowOf(activity).getNextStartedActivity(); ask == null && next != null; next = shadowOf(activity).getNextStartedActivity()) {
                ask = PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()) ? next : null;
            }
            assertEquals(permission, ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
            // the user denies it
            shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED}));
        }
        // Checked once, after the last denial.
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        TestBackend.signIn("admin", "admin123");
        MainActivity activity = TestBackend.launch();
        // Items and expected screens are paired by index; the last item returns to the admin
        // dashboard.
        int[] items = {R.id.nav_compnayProfile, R.id.nav_comp_list, R.id.nav_gallery, R.id.nav_addroute, R.id.nav_dashboard};
        Class<?>[] screens = {CompanyProfileFragment.class, SelectCompanyFragment.class, MapsFragmentTracking.class,
                AddRouteMapValFragment.class, AdminFragment.class};
        for (int i = 0; i < items.length; i++) {
            TestBackend.tapDrawerItem(activity, items[i]);
            assertEquals(screens[i], TestBackend.shown(activity).getClass());
        }

        // the external maps item starts the maps app where one is installed
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        // Registering the maps activity lets the intent resolve, so the item starts it instead of
        // taking another path.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(maps);
        TestBackend.tapDrawerItem(activity, R.id.nav_slideshow);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(maps, started.getComponent());
        assertEquals(Intent.ACTION_VIEW, started.getAction());
    }

    /** Taps Sign out in the toolbar's menu. */
    private void signOut(MainActivity activity) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Runs the menu action directly, as a tap on the overflow entry would.
        toolbar.getMenu().performIdentifierAction(R.id.action_sign_out, 0);
    }

    /** The next activity started for cls, skipping others (the permission dialog); null if none. */
    private Intent started(Activity activity, Class<?> cls) {
        // Each call removes the intents it reads, so skipped ones are gone for later calls.
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                return next;
            }
        }
        return null;
    }
}
