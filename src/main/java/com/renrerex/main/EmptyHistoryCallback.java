package com.renrerex.main;

import com.renrerex.Callback;

import java.util.ArrayList;

import org.json.JSONObject;

class EmptyHistoryCallback implements Callback {
    final OrderFragment fragment;

    EmptyHistoryCallback(OrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run(Object arg) {
        handleEmptyHistory((ArrayList<JSONObject>) arg);
    }

    public void handleEmptyHistory(ArrayList<JSONObject> jlist) {
        // The result is not used.
    }
}
