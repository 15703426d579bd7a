/*
 * Holds the app's C2D_MESSAGE permission name as a string constant under Manifest.permission.
 */
package com.quarara.your.resource;

public final class Manifest {

    public Manifest() {
    }

    public static final class permission {

        public static final String C2D_MESSAGE = "com.quarara.track.your.resource.permission.C2D_MESSAGE";

    }
}
