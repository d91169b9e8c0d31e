/*
 * Fills the search screen's result list from a server response of streets and objects.
 * populateResults parses geo_streets.geo_street and geo_objects.geo_object with Gson. It then
 * appends to the shared places and latLngs lists in step and builds the display strings in the
 * same order, so a list row's position indexes both lists for SearchItemClickListener. An empty
 * result closes the progress dialog and shows a toast; otherwise the adapter is set.
 */
package com.renrerex.activities;

import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.renrerex.Callback;
import com.renrerex.R;
import com.renrerex.models.GeoStreetModel;
import com.renrerex.models.RoutePlace;
import com.renrerex.models.RoutePlaceLocation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class SearchResultsCallback implements Callback {
    final SearchActivity activity;
    /**
     * These lists are shared with the click listener and are only appended to here, never cleared.
     */
    final List places;
    final List latLngs;
    final android.support.v4.app.DialogFragment progress;
    final ListView listView;

    SearchResultsCallback(SearchActivity activity, List places, List latLngs,
                          android.support.v4.app.DialogFragment progress, ListView listView) {
        this.activity = activity;
        this.places = places;
        this.latLngs = latLngs;
        this.progress = progress;
        this.listView = listView;
    }

    public void populateResults(JSONObject response) {
        List<String> stringList = new ArrayList<>();

        try {
            com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
            // Gson needs a TypeToken subclass to keep the generic element type; a raw List type
            // would not give GeoStreetModel elements.
            List<GeoStreetModel> streetList = gson.fromJson(
                    response.
                            getJSONObject("geo_streets").
                            getJSONArray("geo_street").
                            toString(),
                    new StreetListToken(this).getType()
            );

            List<RoutePlaceLocation> locationList = gson.fromJson(
                    response.getJSONObject("geo_objects")
                            .getJSONArray("geo_object")
                            .toString(),
                    new LocationListToken(this).getType()
            );

            // Each house becomes its own row. A street "Elm" with houses 1 and 3 yields the rows
            // "Elm, 1" and "Elm, 3", which share the street name.
            for (GeoStreetModel street : streetList) {
                for (GeoStreetModel.HouseModel house : street.getHouses()) {
                    RoutePlace routePlace = new RoutePlace();
                    routePlace.setName(street.getName());
                    routePlace.setNumber(house.getHouse());

                    places.add(routePlace);
                    latLngs.add(new LatLng(house.getLat(), house.getLng()));
                    stringList.add(String.format("%s, %s", street.getName(), house.getHouse()));
                }
            }

            // Geo objects get no house number here, which is what the click listener checks when
            // it sets streetMode.
            for (RoutePlaceLocation location : locationList) {
                RoutePlace routePlace = new RoutePlace();
                routePlace.setName(location.getName());

                places.add(routePlace);
                latLngs.add(new LatLng(location.getLat(), location.getLng()));
                stringList.add(location.getName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only this branch closes the progress dialog. When there are results, the dialog stays up
        // until SearchItemClickListener dismisses it on a tap.
        if (stringList.size() == 0) {
            progress.dismiss();
            Toast.makeText(activity.getApplicationContext(), activity.
                    getString(R.string.search_find_me_empty), Toast.LENGTH_SHORT).show();
        } else {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(activity.getBaseContext(),
                    android.R.layout.simple_list_item_1, stringList);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void run(Object response) {
        populateResults((JSONObject) response);
    }
}
