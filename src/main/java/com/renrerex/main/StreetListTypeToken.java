/*
 * Gson type token that captures Collection<GeoStreetModel>, so RouteLoadCallback can deserialize
 * the geo_street array into a typed list.
 */
package com.renrerex.main;

import com.google.gson.reflect.TypeToken;
import com.renrerex.models.GeoStreetModel;

import java.util.Collection;

class StreetListTypeToken extends TypeToken<Collection<GeoStreetModel>> {
    
    private final RouteLoadCallback owner;
    
    StreetListTypeToken(RouteLoadCallback owner) {
        this.owner = owner;
    }
}
