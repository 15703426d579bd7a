// Stand-in for the Google Maps Android API (Play services), which no registry here serves:
// what SupportMapFragment.getMapAsync calls back with the map.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
