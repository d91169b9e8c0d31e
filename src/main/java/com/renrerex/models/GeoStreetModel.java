/*
 * Holds a street name with its list of houses, each house having its number text and a latitude
 * and longitude; the values are only read here, through getters with no setters.
 */
package com.renrerex.models;

import java.util.List;

public class GeoStreetModel {
    private String name;
    private List<HouseModel> houses;

    public String getName() {
        return name;
    }

    public List<HouseModel> getHouses() {
        return houses;
    }

    public static class HouseModel {
        private String house;
        private double lat;
        private double lng;

        public String getHouse() {
            return house;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
