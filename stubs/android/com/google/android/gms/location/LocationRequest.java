// Stand-in for Google Play services' LocationRequest: b(int) number of updates, a(int) priority
// (every enabled provider is used whatever the priority).
package com.google.android.gms.location;

public class LocationRequest {

    int numUpdates = Integer.MAX_VALUE;

    public LocationRequest b(int numUpdates) {
        this.numUpdates = numUpdates;
        return this;
    }

    public LocationRequest a(int priority) {
        return this;
    }
}
