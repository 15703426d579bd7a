// Stand-in for the Google Maps Android API (Play services), which no registry here serves:
// a camera move made by CameraUpdateFactory, which the map, drawing nothing, has no use for.
package com.google.android.gms.maps;

public class CameraUpdate {
}
