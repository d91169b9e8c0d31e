// Stand-in for Google Play services' GoogleMap: nothing is drawn; it keeps its markers, camera,
// flags and listeners.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public static class UiSettings {

        boolean zoomControlsEnabled;

        public void a(boolean enabled) {
            zoomControlsEnabled = enabled;
        }
    }

    final List<Marker> markers = new ArrayList<>();
    final UiSettings uiSettings = new UiSettings();
    LatLng target = new LatLng(0, 0);
    float zoom;
    boolean trafficEnabled;
    boolean myLocationEnabled;
    h clickListener;
    g longClickListener;
    OnMarkerClickListener markerClickListener;

    public void a() {
        markers.clear();
    }

    public Marker a(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void a(b update) {
        target = update.target;
        zoom = update.zoom;
    }

    public boolean b() {
        return trafficEnabled;
    }

    public void a(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void b(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public UiSettings c() {
        return uiSettings;
    }

    public void a(h listener) {
        clickListener = listener;
    }

    public void a(g listener) {
        longClickListener = listener;
    }

    public void a(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }
}
