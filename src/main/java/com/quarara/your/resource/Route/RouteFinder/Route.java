/*
 * A plain holder filled by DirectionFinder. Distance and duration keep only display text, such as
 * "12.3 km" and "1 hour 2 mins", with no numeric values.
 */
package com.quarara.your.resource.Route.RouteFinder;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/** One route from the Directions API, over all its legs. */
public class Route {
    public Distance distance;
    public Duration duration;
    public String startAddress;
    public String endAddress;
    public LatLng startLocation;
    public LatLng endLocation;
    public List<LatLng> points;

    public static class Distance {
        public String text;
    }

    public static class Duration {
        public String text;
    }
}
