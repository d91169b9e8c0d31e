// Stand-in for Google Play services' Marker.
package com.google.android.gms.maps.model;

public class Marker {

    private final MarkerOptions options;
    boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    /**
     * Sets a flag only; Play services shows the info window.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
    }
}
