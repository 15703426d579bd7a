// Stand-in for the Google Maps Android API (Play services), which no registry here serves:
// a line on a GoogleMap (made by GoogleMap.addPolyline).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {

    private final List<LatLng> points;

    public Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.points);
    }

    /**
     * This is the live list, where the library's getPoints returns a copy.
     */
    public List<LatLng> getPoints() {
        return points;
    }
}
