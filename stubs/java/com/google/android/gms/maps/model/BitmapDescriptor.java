// Stand-in for the Google Maps Android API (Play services), which no registry here serves:
// a marker icon, which the map, drawing nothing, has no use for.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
}
