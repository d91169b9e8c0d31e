/*
 * An unchangeable saved route: the route as JSON text plus the from and to place texts shown for
 * it; Serializable, so it can go into a Bundle or intent extra.
 */
package com.renrerex.models;

import java.io.Serializable;

public class TemplateModel implements Serializable {
    private final String route;
    private final String routeFrom;
    private final String routeTo;

    public TemplateModel(String route, String routeFrom, String routeTo) {
        this.route = route;
        this.routeFrom = routeFrom;
        this.routeTo = routeTo;
    }

    public String getRoute() {
        return route;
    }

    public String getRouteFrom() {
        return routeFrom;
    }

    public String getRouteTo() {
        return routeTo;
    }
}
