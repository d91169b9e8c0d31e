/*
 * Subclasses Gson's TypeToken to capture Collection<GeoStreetModel> for deserializing the street
 * list; owner is only stored.
 */
package com.renrerex.main;

import com.google.gson.reflect.TypeToken;
import com.renrerex.models.GeoStreetModel;

import java.util.Collection;

class GeoStreetTypeToken extends TypeToken<Collection<GeoStreetModel>> {
    final GeoStreetCallback owner;

    GeoStreetTypeToken(GeoStreetCallback owner) {
        this.owner = owner;
    }
}
