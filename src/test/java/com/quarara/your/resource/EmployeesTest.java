/*
 * Walks the admin's employee management path. The add form posts a new employee and the employee
 * list reloads. A row's action dialog then opens the update form, prefilled from that employee,
 * and the saved change shows in the list. Finally the new credentials are used to sign in, which
 * proves the account exists on the backend with the chosen role.
 */
package com.quarara.your.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.FieldExexcutive.FragmentDashBoardFielExecutive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The admin adds an employee, who can then sign in, and updates the employee from the list. */
@RunWith(RobolectricTestRunner.class)
public class EmployeesTest {

    @Test
    public void addsAnEmployeeWhoCanSignInAndUpdatesIt() throws Exception {
        TestBackend.start();
        TestBackend.signIn("admin", "admin123");
        MainActivity activity = TestBackend.launch();
        TestBackend.openAddEmployeeForm(activity);
        ((Spinner) activity.findViewById(R.id.sp_frag_add_employee_type)).setSelection(3);
        type(activity, R.id.et_frag_add_employee_username, "sara");
        type(activity, R.id.et_frag_add_employee_first_name, "Sara");
        type(activity, R.id.et_frag_add_employee_last_name, "Iqbal");
        type(activity, R.id.et_frag_add_employee_email, "sara@greenvalley.example");
        type(activity, R.id.et_frag_add_employee_phone_no, "0300-1000005");
        type(activity, R.id.et_frag_add_employee_password, "sara123");
        activity.findViewById(R.id.bt_frag_add_employee_add).performClick();
        // After the save the list must show five rows, with the new employee last at position 4,
        // which the row click below uses.
        TestBackend.await(() -> TestBackend.shown(activity) instanceof ShowEmployeeFragment
                && ((ListView) activity.findViewById(R.id.show_emp_listview)).getCount() == 5);

        ((ListView) activity.findViewById(R.id.show_emp_listview)).performItemClick(null, 4, 4);
        // The row click opens an actions dialog; its Edit button opens the update form for that
        // employee.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_employee_actions_edit).performClick();
        TestBackend.await(() -> TestBackend.shown(activity) instanceof UpdateEmpFragment
                && ((EditText) activity.findViewById(R.id.et_frag_update_emp_username)).getText().toString().equals("sara"));
        // Spinner position 3 on the add form must come back as the "Field Executive" type on the
        // update form.
        assertEquals("Field Executive", ((Spinner) activity.findViewById(R.id.sp_frag_update_emp_type)).getSelectedItem());
        type(activity, R.id.et_frag_update_emp_last_name, "Khan");
        activity.findViewById(R.id.bt_frag_update_emp_update).performClick();
        // The list row shows first and last name together, so the edited last name appears as
        // "Sara Khan".
        TestBackend.await(() -> TestBackend.shown(activity) instanceof ShowEmployeeFragment
                && TestBackend.texts(activity.findViewById(R.id.show_emp_listview)).contains("Sara Khan"));
        // Finishes the admin's screen before a fresh MainActivity signs in as the new user.
        activity.finish();

        TestBackend.signIn("sara", "sara123");
        // A user added with the Field Executive type lands on the field executive dashboard.
        assertTrue(TestBackend.shown(TestBackend.launch()) instanceof FragmentDashBoardFielExecutive);
    }

    private static void type(MainActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
