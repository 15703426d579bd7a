package com.quarara.your.resource;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import backend.Backend;

/** Starts the backend stand-in and waits for answers, which Volley delivers through the main looper. */
public class TestBackend {

    public static void start() {
        Backend.start();
    }

    /** Idles the main looper until done holds, for at most ten seconds. */
    public static void await(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer in time", done.call());
    }
}
