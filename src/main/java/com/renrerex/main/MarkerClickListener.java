/*
 * When a marker is tapped, it is highlighted, its title is copied into the place text field and
 * the suggestion list is hidden.
 */
package com.renrerex.main;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

class MarkerClickListener implements GoogleMap.OnMarkerClickListener {
    
    private final SearchMapFragment owner;
    
    MarkerClickListener(SearchMapFragment owner) {
        this.owner = owner;
    }
    
    @Override public boolean onMarkerClick(Marker marker) {
        owner.highlightMarker(marker);
        owner.placeText.setText(marker.getTitle());
        owner.placeList.setVisibility(View.GONE);
        // Returning false lets the map also run its default marker-click behavior.
        return false;
    }
}
