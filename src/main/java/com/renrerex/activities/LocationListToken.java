/*
 * Gives Gson the generic type Collection<RoutePlaceLocation>, so SearchResultsCallback can parse
 * geo objects into a typed list.
 */
package com.renrerex.activities;

import com.renrerex.models.RoutePlaceLocation;

import java.util.Collection;

class LocationListToken extends com.google.gson.reflect.TypeToken<Collection<RoutePlaceLocation>> {
    final SearchResultsCallback callback;

    LocationListToken(SearchResultsCallback callback) {
        this.callback = callback;
    }
}
