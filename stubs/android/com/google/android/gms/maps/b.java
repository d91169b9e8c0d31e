// Stand-in for Google Play services' CameraUpdateFactory; its camera updates are instances of this class.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class b {

    final LatLng target;
    final float zoom;

    private b(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static b a(LatLng target, float zoom) {
        return new b(target, zoom);
    }
}
