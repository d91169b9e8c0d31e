/*
 * Turns a street lookup reply into a route entry: the "geo_streets.geo_street" array is parsed
 * with Gson into GeoStreetModel objects, and one house entry is appended to both shared routeItems
 * and routePlaces. Broadcast action 8 is sent afterwards unless the parsed list is empty.
 */
package com.renrerex.main;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renrerex.Callback;
import com.renrerex.models.GeoStreetModel;
import com.renrerex.models.RoutePlace;
import com.renrerex.models.RoutePlaceLocation;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GeoStreetCallback implements Callback {
    final OrderFragment fragment;

    GeoStreetCallback(OrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run(Object arg) {
        handleGeoStreets((JSONObject) arg);
    }

    public void handleGeoStreets(JSONObject jo) {
        // locationRequested stays true unless the street list is empty, where it is reset and the
        // method returns without broadcasting.
        fragment.locationRequested = true;
        RoutePlaceLocation place = new RoutePlaceLocation();
        RoutePlace houseObj = new RoutePlace();
        try {
            Gson gson = new GsonBuilder().create();
            JSONArray houseList = jo.getJSONObject("geo_streets").getJSONArray("geo_street");
            // GeoStreetTypeToken carries the generic Collection<GeoStreetModel> type, which Gson
            // needs because a plain class literal loses the element type.
            List<GeoStreetModel> streetList = gson.fromJson(houseList.toString(), new GeoStreetTypeToken(this).getType());
            if (streetList.size() == 0) {
                fragment.locationRequested = false;
                return;
            }
            // Only the first house of the first street is used.
            for (GeoStreetModel street :
                    streetList) {
                for (GeoStreetModel.HouseModel house :
                        street.getHouses()) {
                    place.setName(street.getName());
                    place.setLat(house.getLat());
                    place.setLng(house.getLng());
                    houseObj.setName(street.getName());
                    houseObj.setNumber(house.getHouse());
                    OrderFragment.routeItems.add(houseObj);
                    RoutePlace location = new RoutePlace();
                    // For street "Main" and house "12" the display name is "Main, 12"; the number
                    // stays null.
                    location.setName(String.format("%s, %s", street.getName(), house.getHouse()));
                    location.setNumber(null);
                    OrderFragment.routePlaces.add(location);
                    break;
                }
                // If the first street has no houses nothing is added, yet the broadcast below
                // still runs.
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Also reached after a JSONException from missing keys, which is only printed.
        fragment.sendBroadcastAction(8);
    }
}
