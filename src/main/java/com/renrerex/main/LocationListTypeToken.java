/*
 * Gson type token that captures Collection<RoutePlaceLocation>, so RouteLoadCallback can
 * deserialize the geo_object array into a typed list.
 */
package com.renrerex.main;

import com.google.gson.reflect.TypeToken;
import com.renrerex.models.RoutePlaceLocation;

import java.util.Collection;

class LocationListTypeToken extends TypeToken<Collection<RoutePlaceLocation>> {
    
    private final RouteLoadCallback owner;
    
    LocationListTypeToken(RouteLoadCallback owner) {
        this.owner = owner;
    }
}
