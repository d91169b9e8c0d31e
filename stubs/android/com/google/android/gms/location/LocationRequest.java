// Stand-in for Google Play services' LocationRequest (every enabled provider is used whatever the priority).
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    int numUpdates = Integer.MAX_VALUE;

    public LocationRequest setNumUpdates(int numUpdates) {
        this.numUpdates = numUpdates;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }
}
