/*
 * Drives the admin screens end to end. addEmployee fills in and sends the add-employee form,
 * teamDialog opens the teams dialog on its add or manage path, and members waits until the
 * executive list shows the given name and button text pairs. State carries over through the
 * backend from step to step, so the order of the employee adds, the team creation and the member
 * edits matters.
 */
package com.quarara.your.resource;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.quarara.your.resource.Admin.ShowFielExecutiveFragment;
import com.quarara.your.resource.Admin.ShowTeamFragmentAdmin;
import com.quarara.your.resource.BasicSetup.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The admin adds a team lead and two field executives, makes a team of the lead and the
 * executives picked (one picked, then unpicked, stays out), then on the team's screen adds the
 * one left out and removes the other. An add the server fails closes its progress dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamsTest {

    @Test
    public void addsATeamThenAddsAndRemovesMembers() throws Exception {
        TestBackend.start();
        TestBackend.signIn("admin", "admin123");
        MainActivity activity = TestBackend.launch();
        TestBackend.openAddEmployeeForm(activity);
        // type is the spinner position: 2 for the future leader Omar and 3 for the two executives.
        addEmployee(activity, 2, "omar", "Omar", "Farooq");
        addEmployee(activity, 3, "hina", "Hina", "Akram");
        addEmployee(activity, 3, "zain", "Zain", "Ali");
        // Back leaves the form that the last addEmployee returned to.
        activity.onBackPressed();

        teamDialog(activity, R.id.btn_add_team);
        // Waiting for Zain Ali at position 2 means the list holds the newly added executives
        // before any picks are made.
        TestBackend.await(() -> TestBackend.shown(activity) instanceof AddTeamFragment
                && "Zain Ali".equals(((ListView) activity.findViewById(R.id.lv_frag_addTeam_listView)).getItemAtPosition(2)));
        ((EditText) activity.findViewById(R.id.et_frag_addTeam_team_leaderName)).setText("South");
        ((AutoCompleteTextView) activity.findViewById(R.id.tv_frag_addTeam_autoTeamLeader)).setText("Omar Farooq");
        ListView executives = activity.findViewById(R.id.lv_frag_addTeam_listView);
        // Each click toggles a pick: position 1 on, position 2 on, then position 1 off leaves only
        // position 2, Zain Ali, picked; a null view is passed as the row.
        executives.performItemClick(null, 1, 1);
        executives.performItemClick(null, 2, 2);
        executives.performItemClick(null, 1, 1);
        activity.findViewById(R.id.bt_fram_addTeam_addTeam).performClick();
        // showedToast checks every toast shown so far, not only the latest one.
        TestBackend.await(() -> ShadowToast.showedToast("DataProvider Added Successfully"));
        activity.onBackPressed();

        teamDialog(activity, R.id.btn_manage_team);
        // Position 1, clicked next, is the row showing omar, the new team's leader.
        TestBackend.await(() -> TestBackend.shown(activity) instanceof ShowTeamFragmentAdmin
                && TestBackend.texts(activity.findViewById(R.id.lv_frag_show_team_admin_team_list)).equals(Arrays.asList("lead", "omar")));
        ((ListView) activity.findViewById(R.id.lv_frag_show_team_admin_team_list)).performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_manage_team_add).performClick();
        // Each member row gives a name and then its button text: Add Now for someone outside the
        // team, Remove for a member.
        members(activity, "Hina Akram", "Add Now", "Zain Ali", "Remove");
        ((ListView) activity.findViewById(R.id.show_emp_listview)).performItemClick(null, 0, 0);
        // Clicking row 0 added Hina, so both rows now read Remove.
        members(activity, "Hina Akram", "Remove", "Zain Ali", "Remove");
        ((ListView) activity.findViewById(R.id.show_emp_listview)).performItemClick(null, 1, 1);
        // Clicking row 1 removed Zain, whose button reads Add Now again.
        members(activity, "Hina Akram", "Remove", "Zain Ali", "Add Now");
        assertEquals("Removed from Team", ShadowToast.getTextOfLatestToast());

        // Makes the next add request fail, so tapping Zain's row tries to add him and the failure
        // path must still close the progress dialog.
        TestBackend.fail("webservice_team/add_team_val");
        ((ListView) activity.findViewById(R.id.show_emp_listview)).performItemClick(null, 1, 1);
        // Waits until the latest dialog, the progress dialog the add opened, is no longer showing.
        TestBackend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Fills in the add-employee form and sends it, then goes back to the form. */
    private static void addEmployee(MainActivity activity, int type, String username, String first, String last) throws Exception {
        ((Spinner) activity.findViewById(R.id.sp_frag_add_employee_type)).setSelection(type);
        // fields and values are parallel arrays: index i writes values[i] into fields[i].
        int[] fields = {R.id.et_frag_add_employee_username, R.id.et_frag_add_employee_first_name, R.id.et_frag_add_employee_last_name,
                R.id.et_frag_add_employee_email, R.id.et_frag_add_employee_phone_no, R.id.et_frag_add_employee_password};
        // The email and the password are derived from the user name, so zain gets the password
        // zain123.
        String[] values = {username, first, last, username + "@greenvalley.example", "0300-1000010", username + "123"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) activity.findViewById(fields[i])).setText(values[i]);
        }
        activity.findViewById(R.id.bt_frag_add_employee_add).performClick();
        // Sending opens the employee list, so the test waits for it before going back.
        TestBackend.await(() -> TestBackend.shown(activity) instanceof ShowEmployeeFragment);
        activity.onBackPressed();
        // Idling after back lets the fragment pop finish before the next spinner lookup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Dashboard, Teams, and one of the dialog's buttons. */
    private static void teamDialog(MainActivity activity, int button) {
        activity.findViewById(R.id.bt_frag_admin_add_team).performClick();
        // The teams dialog is the latest one, and button selects its add or manage path.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void members(MainActivity activity, String... texts) throws Exception {
        // texts flattens the list's rows into strings, so the varargs pair a name with a button
        // text, row by row.
        TestBackend.await(() -> TestBackend.shown(activity) instanceof ShowFielExecutiveFragment
                && TestBackend.texts(activity.findViewById(R.id.show_emp_listview)).equals(Arrays.asList(texts)));
    }
}
