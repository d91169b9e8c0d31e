/*
 * Gives Gson the generic type Collection<GeoStreetModel>, so street arrays parse into a typed list
 * for SearchResultsCallback.
 */
package com.renrerex.activities;

import com.renrerex.models.GeoStreetModel;

import java.util.Collection;

class StreetListToken extends com.google.gson.reflect.TypeToken<Collection<GeoStreetModel>> {
    final SearchResultsCallback callback;

    StreetListToken(SearchResultsCallback callback) {
        this.callback = callback;
    }
}
