// Stand-in for Google Play services' Marker: a() position, b() title, c() show its info window.
package com.google.android.gms.maps.model;

public class Marker {

    private final MarkerOptions options;
    boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng a() {
        return options.position;
    }

    public String b() {
        return options.title;
    }

    public void c() {
        infoWindowShown = true;
    }
}
