/*
 * A mutable holder for what is shown about an order: required time, the from and to places, cost
 * with its currency, the driver's phone and the car's details, all as plain fields with getters
 * and setters.
 */
package com.renrerex.models;

public class StatusModel {
    private String requiredTime;
    private String routeFrom;
    private String routeTo;
    /**
     * A boxed Double, so the cost is null until a value is set.
     */
    private Double cost;
    private String currency;
    private String driverPhone;
    private String carInfo;

    public String getRequiredTime() {
        return requiredTime;
    }

    public void setRequiredTime(String requiredTime) {
        this.requiredTime = requiredTime;
    }

    public String getRouteFrom() {
        return routeFrom;
    }

    public void setRouteFrom(String routeFrom) {
        this.routeFrom = routeFrom;
    }

    public String getRouteTo() {
        return routeTo;
    }

    public void setRouteTo(String routeTo) {
        this.routeTo = routeTo;
    }

    public Double getCost() {
        return cost;
    }

    public void setCost(Double cost) {
        this.cost = cost;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(String carInfo) {
        this.carInfo = carInfo;
    }
}
