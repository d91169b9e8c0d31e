// Stand-in for Google Play services' GoogleMap.OnMapLongClickListener.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public interface g {

    void a(LatLng point);
}
