// Stand-in for the Google Maps Android API (Play services), which no registry here serves:
// a marker on a GoogleMap (made by GoogleMap.addMarker).
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {

    private final List<Marker> onMap;
    private LatLng position;
    private final String title;
    private boolean draggable;
    private boolean visible = true;

    /** onMap is the map's list of markers, which remove() takes it off. */
    public Marker(MarkerOptions options, List<Marker> onMap) {
        this.onMap = onMap;
        position = options.position;
        title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    /** Nothing is drawn, so the icon is not kept. */
    public void setIcon(BitmapDescriptor icon) {
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        onMap.remove(this);
    }
}
