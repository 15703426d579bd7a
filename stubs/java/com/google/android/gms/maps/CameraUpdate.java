// Stand-in for the Google Maps Android API (Play services), which no registry here serves:
// a camera move made by CameraUpdateFactory: a zoom, and a target unless it is null.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
