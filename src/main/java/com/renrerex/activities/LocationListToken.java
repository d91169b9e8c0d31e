package com.renrerex.activities;

import com.renrerex.models.RoutePlaceLocation;

import java.util.Collection;

class LocationListToken extends com.google.a.c.a_2<Collection<RoutePlaceLocation>> {
    final SearchResultsCallback callback;

    LocationListToken(SearchResultsCallback callback) {
        this.callback = callback;
    }
}
