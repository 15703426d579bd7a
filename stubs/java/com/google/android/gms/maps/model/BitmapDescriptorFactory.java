// Stand-in for the Google Maps Android API (Play services), which no registry here serves:
// makes marker icons from the app's drawables.
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
