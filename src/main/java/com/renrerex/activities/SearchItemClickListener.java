/*
 * Turns a tapped search result into the selected place for the search screen. places and latLngs
 * are parallel lists filled by SearchResultsCallback, so the tapped position picks the matching
 * entry in both. The listener stores a RoutePlaceLocation and a RoutePlace in SearchActivity's
 * static fields, asks the activity to load them and closes the progress dialog.
 */
package com.renrerex.activities;

import android.view.View;
import android.widget.AdapterView;

import com.google.android.gms.maps.model.LatLng;
import com.renrerex.models.RoutePlace;
import com.renrerex.models.RoutePlaceLocation;

import java.util.List;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;
    final android.support.v4.app.DialogFragment progress;
    final java.util.List places;
    final List latLngs;

    SearchItemClickListener(SearchActivity activity, java.util.List places,
                            List latLngs, android.support.v4.app.DialogFragment progress) {
        this.activity = activity;
        this.places = places;
        this.latLngs = latLngs;
        this.progress = progress;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RoutePlaceLocation routePlaceLocation = new RoutePlaceLocation();
        RoutePlace routePlace = new RoutePlace();

        //routePlace //
        String value = ((RoutePlace) places.get(position)).getName();
        // The location keeps the bare name, while the place's name may gain a house number.
        routePlaceLocation.setName(value);
        // A house number marks a street address and turns streetMode on. For example, name "Main
        // St" with number "5" gives the place name "Main St, 5".
        if (((RoutePlace) places.get(position)).getNumber() != null) {
            activity.streetMode = true;
            value += String.format(", %s", ((RoutePlace) places.get(position))
                    .getNumber());
        } else {
            activity.streetMode = false;
        }

        //lat lng //
        LatLng latLng = (LatLng) latLngs.get(position);
        routePlaceLocation.setLat(latLng.latitude);
        routePlaceLocation.setLng(latLng.longitude);
        routePlace.setName(value);

        //set //
        SearchActivity.selectedLocation = routePlaceLocation;
        SearchActivity.selectedPlace = routePlace;
        activity.loadSelectedPlace();

        progress.dismiss();
    }
}
