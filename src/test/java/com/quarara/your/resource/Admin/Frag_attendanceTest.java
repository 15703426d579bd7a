/*
 * One test crosses two roles. It grants location permissions and simulates a GPS fix, lets the
 * team lead sign in on screen, then signs in as admin and walks Attendance, employee list, third
 * row and the edit action to reach Frag_attendance. It checks that the single record shown is a
 * sign-in dated today.
 */
package com.quarara.your.resource.Admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;

import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.BasicSetup.Util;
import com.quarara.your.resource.R;
import com.quarara.your.resource.ShowEmployeeFragment;
import com.quarara.your.resource.TeamLead.FragmentTeamLeadDashBoard;
import com.quarara.your.resource.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The team lead signs in on the phone, and the admin finds that sign-in in the lead's attendance. */
@RunWith(RobolectricTestRunner.class)
public class Frag_attendanceTest {

    @Test
    public void showsTheSignInOfAnEmployee() throws Exception {
        TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        // Permissions and the GPS fix are set up before the lead signs in.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.5204);
        here.setLongitude(74.3587);
        shadowOf(locations).simulateLocation(here);

        MainActivity phone = TestBackend.signInOnScreen("lead", "lead123");
        // Reaching the lead's dashboard marks the sign-in as done; that activity is finished
        // before the admin's is launched.
        TestBackend.await(() -> TestBackend.shown(phone) instanceof FragmentTeamLeadDashBoard);
        phone.finish();

        TestBackend.signIn("admin", "admin123");
        MainActivity activity = TestBackend.launch();
        activity.findViewById(R.id.bt_frag_admin_attendance).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_employ_manage_employ).performClick();
        // The list must hold all four employees before row 2 is tapped; that row must be the
        // lead's for the single record to match.
        TestBackend.await(() -> TestBackend.shown(activity) instanceof ShowEmployeeFragment
                && ((ListView) activity.findViewById(R.id.show_emp_listview)).getCount() == 4);
        ((ListView) activity.findViewById(R.id.show_emp_listview)).performItemClick(null, 2, 2);
        // On this path the edit action opens the attendance list, not an edit form.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_employee_actions_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestBackend.await(() -> TestBackend.shown(activity) instanceof Frag_attendance
                && ((ListView) activity.findViewById(R.id.lv_frag_list_view_list)).getCount() == 1);
        // The row texts are the status line, then text ending in the date from Util.getDate, so
        // the check assumes the sign-in and the assertion fall on the same day.
        List<String> record = TestBackend.texts(activity.findViewById(R.id.lv_frag_list_view_list));
        assertEquals("Status: sign_in", record.get(0));
        assertTrue(record.get(1).endsWith("\nDate:" + Util.getDate()));
    }
}
