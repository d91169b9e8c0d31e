/*
 * Turns a geo search response into selectable places for SearchMapFragment. Street houses and
 * named zones are deserialized with Gson and added, houses first, to the fragment's places and
 * placeLatLngs lists, with a matching display string for each in a list adapter. The three lists
 * stay index-aligned, so row i of the suggestion list matches places.get(i) and
 * placeLatLngs.get(i). If nothing is found, a toast reports a bad territory; otherwise showPlaces
 * may be called with the target before the list is filled.
 */
package com.renrerex.main;

import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renrerex.Callback;
import com.renrerex.R;
import com.renrerex.models.GeoStreetModel;
import com.renrerex.models.RoutePlace;
import com.renrerex.models.RoutePlaceLocation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RouteLoadCallback implements Callback {
    
    private final SearchMapFragment fragment;
    /**
     * Decides whether showPlaces(true, target) is called once results arrive.
     */
    private final boolean animateCamera;
    private final LatLng target;
    
    RouteLoadCallback(SearchMapFragment fragment, boolean animateCamera, LatLng target) {
        this.fragment = fragment;
        this.animateCamera = animateCamera;
        this.target = target;
    }
    
    @SuppressWarnings({"deprecation", "unchecked", "rawtypes"})
    public void handleStreetsResponse(JSONObject response) {
        // Both lists are emptied before parsing, so a response missing geo_streets or geo_objects
        // leaves them empty rather than holding the previous results.
        fragment.places.clear();
        fragment.placeLatLngs.clear();
        
        List<String> mList = new ArrayList<>();
        try {
            JSONObject streets = response.getJSONObject("geo_streets");
            JSONObject geo_objects = response.getJSONObject("geo_objects");
            JSONArray jsonStreets = streets.getJSONArray("geo_street");
            JSONArray jsonZones = geo_objects.getJSONArray("geo_object");
            Gson gson = new GsonBuilder().create();
            // The type tokens give Gson the element types, so each array becomes a list of model
            // objects instead of generic maps.
            List<GeoStreetModel> streetList = gson.fromJson(jsonStreets.toString(),
                    new StreetListTypeToken(this).getType());
            List<RoutePlaceLocation> zoneList = gson.fromJson(jsonZones.toString(),
                    new LocationListTypeToken(this).getType());
            
            // Each house becomes its own entry; for example a street "Main" with houses "1" and
            // "3" gives two places, shown as "Main, 1" and "Main, 3", each with that house's
            // coordinates.
            for (GeoStreetModel street : streetList) {
                List<GeoStreetModel.HouseModel> houses = street.getHouses();
                for (GeoStreetModel.HouseModel house : houses) {
                    RoutePlace place = new RoutePlace();
                    place.setName(street.getName());
                    place.setNumber(house.getHouse());
                    fragment.places.add(place);
                    LatLng addressLatLng = new LatLng(house.getLat(), house.getLng());
                    fragment.placeLatLngs.add(addressLatLng);
                    String address = String.format("%s, %s", street.getName(), house.getHouse());
                    mList.add(address);
                }
            }
            
            // Zones have no house number, so their places carry only a name and their display text
            // is just that name.
            for (RoutePlaceLocation zone : zoneList) {
                RoutePlace place = new RoutePlace();
                place.setName(zone.getName());
                fragment.places.add(place);
                LatLng addressLatLng = new LatLng(zone.getLat(), zone.getLng());
                fragment.placeLatLngs.add(addressLatLng);
                mList.add(zone.getName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // mList counts rows from both sources, so the toast appears only when the response has no
        // houses and no zones, or when a JSON error happens before any row is added.
        if (mList.size() == 0) {
            if (fragment.isAdded()) {
                Toast.makeText(fragment.getContext(),
                        fragment.getString(R.string.map_bad_territory), Toast.LENGTH_LONG).show();
            }
        } else if (fragment.isAdded()) {
            if (animateCamera) {
                fragment.showPlaces(true, target);
            }
            // The adapter is built only while the fragment is attached, because it needs the
            // fragment's context.
            ArrayAdapter<String> adapter =
                    new ArrayAdapter<>(fragment.getContext(), android.R.layout.simple_list_item_1,
                            mList);
            fragment.placeList.setAdapter(adapter);
        }
    }
    
    @Override public void run(Object json) {
        handleStreetsResponse((JSONObject) json);
    }
}
