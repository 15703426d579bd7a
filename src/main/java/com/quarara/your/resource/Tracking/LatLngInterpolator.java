package com.quarara.your.resource.Tracking;

import com.google.android.gms.maps.model.LatLng;

/**
 * Gives the position a fraction of the way from a to b, for moving a marker.
 */
public interface LatLngInterpolator {

    LatLng interpolate(float fraction, LatLng a, LatLng b);

    /**
     * Straight-line steps in latitude and longitude.
     */
    class Linear implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            // A fraction of 0 gives a, and 1 gives b. At 0.5, going from (10, 20) to (12, 24)
            // gives (11, 22).
            double lat = (b.latitude - a.latitude) * fraction + a.latitude;
            double lng = (b.longitude - a.longitude) * fraction + a.longitude;
            return new LatLng(lat, lng);
        }
    }
}
