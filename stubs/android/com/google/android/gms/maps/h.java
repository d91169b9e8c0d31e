// Stand-in for Google Play services' GoogleMap.OnMapClickListener.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public interface h {

    void a(LatLng point);
}
