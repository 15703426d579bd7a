package com.quarara.your.resource.Admin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.R;
import com.quarara.your.resource.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The admin of a company without office hours adds them, changes the closing time, and finds
 * the change when the screen is opened again (an Update after the add changes the added schedule
 * rather than adding a second one). Noon shows as 12 PM, and a load the server fails closes its
 * progress dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentAddOfficeTimeTest {

    @Test
    public void addsTheOfficeTimeThenUpdatesIt() throws Exception {
        TestBackend.start();
        // admin2's company starts with no office time, so the first Update adds one.
        TestBackend.signIn("admin2", "admin234");
        MainActivity activity = open();
        pick(activity, R.id.tv_frag_start_time_show, 9);
        pick(activity, R.id.tv_frag_end_time_show, 17);
        activity.findViewById(R.id.bt_frag_add_office_time_update).performClick();
        // Waiting for the progress dialog to close makes sure the next pick finds the picker as
        // the latest dialog.
        TestBackend.await(() -> ShadowToast.showedToast("Office time added successfully") && !ShadowDialog.getLatestDialog().isShowing());

        // The second Update on the same screen changes the schedule just added instead of adding
        // another.
        pick(activity, R.id.tv_frag_end_time_show, 18);
        activity.findViewById(R.id.bt_frag_add_office_time_update).performClick();
        TestBackend.await(() -> ShadowToast.showedToast("Office time updated successfully"));
        activity.finish();

        MainActivity again = open();
        // Hours are shown in 12-hour form. For example, the 18 picked above shows as "06:00 PM".
        TestBackend.await(() -> text(again, R.id.tv_frag_start_time_show).equals("09:00 AM")
                && text(again, R.id.tv_frag_end_time_show).equals("06:00 PM"));
        pick(again, R.id.tv_frag_start_time_show, 12);
        // Hour 12 shows as 12 PM, not 00 PM.
        assertEquals("12:00 PM", text(again, R.id.tv_frag_start_time_show));
        again.finish();

        // From here on the schedule load fails. The error toast must appear and the progress
        // dialog must close.
        TestBackend.fail("webservice_time_schedule/get_time_schedule");
        open();
        TestBackend.await(() -> ShadowToast.showedToast("Error while getting office time") && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Dashboard, Attendance, Manage Office Time. */
    private static MainActivity open() {
        MainActivity activity = TestBackend.launch();
        activity.findViewById(R.id.bt_frag_admin_attendance).performClick();
        // Under Attendance, this dialog button opens Manage Office Time.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_employ_add_employ).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps the time and sets the hour on the picker. */
    private static void pick(MainActivity activity, int id, int hour) {
        activity.findViewById(id).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Only the positive button delivers the picked time to the screen. updateTime alone does
        // not.
        picker.updateTime(hour, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
