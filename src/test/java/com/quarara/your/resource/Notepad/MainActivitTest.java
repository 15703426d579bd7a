/*
 * Checks that the note pad keeps its text across activity instances. A note typed into one
 * MainActivit survives its pause, stop and destroy. A second instance opened from the same
 * dashboard button must show it. openNotePad builds each instance from the Intent the button
 * actually starts.
 */
package com.quarara.your.resource.Notepad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.R;
import com.quarara.your.resource.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivitTest {

    @Before
    public void startBackend() {
        TestBackend.start();
    }

    @Test
    public void aNoteIsKeptAndShownWhenOpenedNext() throws Exception {
        TestBackend.signIn("super", "super123");
        MainActivity dashboard = TestBackend.launch();
        ActivityController<MainActivit> first = openNotePad(dashboard);
        ((EditText) first.get().findViewById(R.id.et_activity_notepad_note)).setText("Call the Rawalpindi depot");
        // Runs the full teardown, so whatever the activity saves while closing happens before the
        // second instance opens.
        first.pause().stop().destroy();

        MainActivit second = openNotePad(dashboard).get();
        assertEquals("Call the Rawalpindi depot",
                ((EditText) second.findViewById(R.id.et_activity_notepad_note)).getText().toString());
    }

    /** Taps the Super Admin dashboard's Note pad button and starts what it asks for. */
    private ActivityController<MainActivit> openNotePad(MainActivity dashboard) {
        // Empties the queue of started activities, so the Intent read next comes from this click.
        shadowOf(dashboard).clearNextStartedActivities();
        dashboard.findViewById(R.id.bt_frag_super_admin_note_pad).performClick();
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivit.class, started).setup();
    }
}
