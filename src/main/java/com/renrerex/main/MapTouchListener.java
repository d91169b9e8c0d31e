/*
 * Hides the fragment's place list on a long press anywhere on the map; the pressed point is not
 * used.
 */
package com.renrerex.main;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;

class MapTouchListener implements com.google.android.gms.maps.GoogleMap.OnMapLongClickListener {

    final SearchMapFragment mapFragment;

    MapTouchListener(SearchMapFragment mapFragment) {

        this.mapFragment = mapFragment;
    }

    @Override
    public void onMapLongClick(LatLng point) {

        mapFragment.placeList.setVisibility(View.GONE);
    }
}
