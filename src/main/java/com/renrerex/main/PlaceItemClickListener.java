/*
 * Handles a tap on a suggested place: it shows the place label, searches at the place's stored
 * point and zooms the camera there to 17.
 */
package com.renrerex.main;

import android.view.View;
import android.widget.AdapterView;

import com.google.android.gms.maps.model.LatLng;

class PlaceItemClickListener implements AdapterView.OnItemClickListener {

    final SearchMapFragment mapFragment;

    PlaceItemClickListener(SearchMapFragment mapFragment) {

        this.mapFragment = mapFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // places and placeLatLngs are read at the same position, so both lists must stay in step
        // with the list rows.
        String addr = mapFragment.places.get(position).getName();
        if(mapFragment.places.get(position).getNumber() != null) {

            addr += String.format(", %s", mapFragment.places.get(position).getNumber());
        }

        mapFragment.placeText.setText(addr);

        LatLng point = mapFragment.placeLatLngs.get(position);

        mapFragment.searchAt(point, true);
        mapFragment.map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(point.latitude, point.longitude), 17));
    }
}
