/*
 * Checks that the Super Admin dashboard's calendar button starts an activity whose content root
 * holds a CalendarView. The test signs in through TestBackend and launches MainActivity. It then
 * captures the Intent the click starts and builds CalanderActivity from that Intent under
 * Robolectric, so the activity gets the same extras the app would send.
 */
package com.quarara.your.resource.Calander;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CalendarView;

import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.R;
import com.quarara.your.resource.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalanderActivityTest {

    @Before
    public void startBackend() {
        TestBackend.start();
    }

    @Test
    public void theCalendarButtonShowsACalendar() throws Exception {
        TestBackend.signIn("super", "super123");
        MainActivity dashboard = TestBackend.launch();
        // Empties the queue of started activities, so getNextStartedActivity below returns the
        // Intent from this click and not an earlier one.
        shadowOf(dashboard).clearNextStartedActivities();
        dashboard.findViewById(R.id.bt_frag_super_admin_calender).performClick();
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        CalanderActivity calendar = Robolectric.buildActivity(CalanderActivity.class, started).setup().get();
        ViewGroup content = (ViewGroup) calendar.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof CalendarView);
    }
}
