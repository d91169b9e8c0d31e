/*
 * A named point given by latitude and longitude, with a getter and setter for each; both doubles
 * are 0 until set.
 */
package com.renrerex.models;

public class RoutePlaceLocation {
    private String name;
    private double lat;
    private double lng;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
