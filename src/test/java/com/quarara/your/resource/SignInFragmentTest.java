/*
 * Robolectric tests of the sign-in screen, each starting from a running test backend and a GPS
 * fix. They cover each role reaching its own dashboard, a wrong password staying on sign-in, and
 * the company picker storing its pick. They also cover offline sign-in for a field executive who
 * signed in before, which is checked against a stored hash and writes an attendance row to the
 * local SQLite store. Preferences under Constant.LoginPref and the default preferences carry over
 * between steps, so the tests clear or edit them to set up each case.
 */
package com.quarara.your.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quarara.your.resource.Admin.AdminFragment;
import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.FieldExexcutive.AttendanceDataProvider;
import com.quarara.your.resource.FieldExexcutive.FragmentDashBoardFielExecutive;
import com.quarara.your.resource.FieldExexcutive.SQLiteHelper;
import com.quarara.your.resource.SuperAdmin.SuperAdminFragment;
import com.quarara.your.resource.TeamLead.FragmentTeamLeadDashBoard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignInFragmentTest {

    /**
     * The Robolectric application, whose preferences the tests read and reset.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackendWithALocation() {
        TestBackend.start();
        // Gives the location service a position so a sign-in finds one;
        // signInGoesOnWithoutALocationFix clears it again.
        TestBackend.gpsFixAt(33.6, 73.0);
    }

    @Test
    public void eachRoleSignsInToItsDashboard() throws Exception {
        // users and dashboards are parallel arrays: index i pairs a role's credentials with the
        // fragment class it must land on, so both need the same order and length.
        String[][] users = {{"super", "super123"}, {"admin", "admin123"}, {"lead", "lead123"}, {"field", "field123"}};
        Class<?>[] dashboards = {SuperAdminFragment.class, AdminFragment.class, FragmentTeamLeadDashBoard.class,
                FragmentDashBoardFielExecutive.class};
        for (int i = 0; i < users.length; i++) {
            // Clearing the login preferences and the toasts on each pass keeps one role's stored
            // session and attendance toast from leaking into the next.
            app.getSharedPreferences(Constant.LoginPref, 0).edit().clear().commit();
            ShadowToast.reset();
            final MainActivity activity = TestBackend.signInOnScreen(users[i][0], users[i][1]);
            final Class<?> dashboard = dashboards[i];
            // The sign-in answers asynchronously, so the test polls until the expected dashboard
            // is shown.
            TestBackend.await(() -> dashboard.isInstance(TestBackend.shown(activity)));
            // a team lead's and a field executive's sign-in records attendance first
            assertEquals(i >= 2, ShadowToast.showedToast("Attendance Taken"));
            activity.finish();
        }
        // The login preferences are cleared at the start of each pass, so teamLead_name still
        // reading "lead" is what the last pass, the field executive's, left there; the default
        // preferences are never cleared, so sendTo holds the last value any pass wrote.
        assertEquals("lead", app.getSharedPreferences(Constant.LoginPref, 0).getString(Constant.teamLead_name, ""));
        assertEquals("lead", PreferenceManager.getDefaultSharedPreferences(app).getString(Constant.sendTo, ""));
    }

    @Test
    public void aWrongPasswordStaysOnSignIn() throws Exception {
        MainActivity activity = TestBackend.signInOnScreen("admin", "wrong");
        // A failed sign-in is reported by a toast, so the test waits for that exact text before
        // checking the screen.
        TestBackend.await(() -> "Unable to login, Try again later".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TestBackend.shown(activity) instanceof SignInFragment);
    }

    @Test
    public void theCompanyPickerListsFiltersAndStoresThePick() throws Exception {
        MainActivity activity = TestBackend.launch();
        // The picker is reached here without signing in; filterCompanyListToRed leaves the
        // filtered list on screen.
        ListView list = TestBackend.filterCompanyListToRed(activity);
        EditText company = (EditText) activity.findViewById(R.id.et_fragment_select_company_list);
        assertEquals(View.VISIBLE, list.getVisibility());

        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        // Advances the main looper by 300 ms so tasks posted up to then run before the field text,
        // the stored id and the list's visibility are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("Red Rock Stationers", company.getText().toString());
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(app).getString(Constant.comp_id, ""));
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void aFieldExecutiveWhoSignedInBeforeSignsInOffline() throws Exception {
        // signed in on this screen before, which keeps the password only as a hash
        final MainActivity before = TestBackend.signInOnScreen("field", "field123");
        TestBackend.await(() -> TestBackend.shown(before) instanceof FragmentDashBoardFielExecutive);
        before.finish();
        // The default passed to getString is the plain password, so this fails both when the key
        // is missing and when the plain password itself was stored.
        assertNotEquals("field123", app.getSharedPreferences(Constant.LoginPref, 0).getString(Constant.passwordEnter, "field123"));
        // Only the logged-in flag is cleared; the stored user name and hash stay for the offline
        // check.
        app.getSharedPreferences(Constant.LoginPref, 0).edit().putBoolean(Constant.isLoggedIn, false).commit();
        TestBackend.offline();
        // the user name field offers the name signed in with last
        assertEquals("field", ((EditText) TestBackend.launch().findViewById(R.id.et_frag_sign_in_email)).getText().toString());
        MainActivity activity = TestBackend.signInOnScreen("field", "field123");
        // read before the dashboard opens, as it uploads the stored rows
        List<AttendanceDataProvider> rows = new SQLiteHelper(app).getAllAttendance();
        assertEquals("field", rows.get(0).getUserName());
        assertEquals(Constant.signInStatus, rows.get(0).getStatus());
        // Only now does the main looper run the pending work that opens the dashboard.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestBackend.shown(activity) instanceof FragmentDashBoardFielExecutive);
    }

    @Test
    public void anOfflineMismatchStaysOnSignIn() throws Exception {
        // Leaves a stored login for field with no network, so "wrong" can only be checked locally.
        signedInBeforeThenOffline();
        MainActivity activity = TestBackend.signInOnScreen("field", "wrong");
        // The toast is read right after signInOnScreen with no await, so the offline mismatch must
        // be reported without any network wait.
        assertEquals("User name or password not match", ShadowToast.getTextOfLatestToast());
        assertTrue(TestBackend.shown(activity) instanceof SignInFragment);
    }

    @Test
    public void signInGoesOnWithoutALocationFix() throws Exception {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // A null last known GPS location leaves no fix for both the online and the offline sign-in
        // below.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        final MainActivity online = TestBackend.signInOnScreen("lead", "lead123");
        TestBackend.await(() -> TestBackend.shown(online) instanceof FragmentTeamLeadDashBoard);

        // The same test then goes offline, so the missing fix also covers the offline path.
        signedInBeforeThenOffline();
        MainActivity offline = TestBackend.signInOnScreen("field", "field123");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestBackend.shown(offline) instanceof FragmentDashBoardFielExecutive);
    }

    /** The field executive signed in and out on this phone before, which now has no network. */
    private void signedInBeforeThenOffline() throws Exception {
        TestBackend.signIn("field", "field123");
        // Only the logged-in flag is reset; the rest of the login preferences stay for the offline
        // check.
        app.getSharedPreferences(Constant.LoginPref, 0).edit().putBoolean(Constant.isLoggedIn, false).commit();
        TestBackend.offline();
    }
}
