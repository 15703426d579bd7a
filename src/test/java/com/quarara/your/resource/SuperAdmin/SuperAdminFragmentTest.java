/*
 * A Robolectric test of the super admin dashboard. After signing in as the super admin, the note
 * pad and calendar buttons each start an activity, which is checked by class name from the
 * shadow's record of started activities. The add company button then swaps in
 * CompanyProfileFragment.
 */
package com.quarara.your.resource.SuperAdmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.Calander.CalanderActivity;
import com.quarara.your.resource.CompanyProfileFragment;
import com.quarara.your.resource.Notepad.MainActivit;
import com.quarara.your.resource.R;
import com.quarara.your.resource.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SuperAdminFragmentTest {

    @Before
    public void startBackend() {
        TestBackend.start();
    }

    @Test
    public void dashboardButtonsOpenAddCompanyNotePadAndCalendar() throws Exception {
        TestBackend.signIn("super", "super123");
        MainActivity activity = TestBackend.launch();
        // Drops any activities started during launch, so each getNextStartedActivity call below
        // returns the one its button just started, in click order.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.bt_frag_super_admin_note_pad).performClick();
        assertEquals(MainActivit.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.bt_frag_super_admin_calender).performClick();
        assertEquals(CalanderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.bt_frag_super_admin_add_company).performClick();
        // The fragment swap runs on the main looper, so the looper is drained before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestBackend.shown(activity) instanceof CompanyProfileFragment);
    }
}
