// Stand-in for Google Play services' BitmapDescriptorFactory: a(int) fromResource.
package com.google.android.gms.maps.model;

public final class b {

    public static BitmapDescriptor a(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
