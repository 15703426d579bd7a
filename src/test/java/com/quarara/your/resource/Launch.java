package com.quarara.your.resource;

import com.quarara.your.resource.BasicSetup.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its launcher icon does: the backend stand-in, then MainActivity under
 * Robolectric, the app's host here. Prints what the first screen shows. Run it with the README's
 * start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        TestBackend.start();
        MainActivity activity = TestBackend.launch();
        // getSupportActionBar is called without a null check, so the first screen must have an
        // action bar or this throws.
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        System.out.println("Screen: " + TestBackend.shown(activity).getClass().getSimpleName());
        // Prints one line per text on the shown fragment's view, each indented by two spaces.
        for (String text : TestBackend.texts(TestBackend.shown(activity).getView())) {
            System.out.println("  " + text);
        }
    }
}
