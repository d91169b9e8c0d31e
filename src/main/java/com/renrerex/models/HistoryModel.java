/*
 * Holds a list of raw JSON objects behind a getter and setter; the list is stored as given.
 */
package com.renrerex.models;

import java.util.ArrayList;

import org.json.JSONObject;

public class HistoryModel {
    private ArrayList<JSONObject> jList;

    public ArrayList<JSONObject> getJList() {
        return jList;
    }

    public void setJList(ArrayList<JSONObject> jList) {
        this.jList = jList;
    }
}
