// Stand-in for the Google Maps Android API (Play services), which no registry here serves:
// a marker icon, kept as the drawable resource it came from.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
