/*
 * Passes each map tap to SearchMapFragment.searchAt, asking for places at the tapped point with
 * the clear flag set.
 */
package com.renrerex.main;

import com.google.android.gms.maps.model.LatLng;

class MapClickListener implements com.google.android.gms.maps.GoogleMap.OnMapClickListener {

    final SearchMapFragment mapFragment;

    MapClickListener(SearchMapFragment mapFragment) {

        this.mapFragment = mapFragment;
    }

    @Override
    public void onMapClick(LatLng point) {

        mapFragment.searchAt(point, true);
    }
}
