// Stand-in for Google Play services' LatLngBounds (a type only: nothing here builds one).
package com.google.android.gms.maps.model;

public class LatLngBounds {
}
