/*
 * Accepts a bonus list and does nothing with it, so a caller can supply a non-null success
 * callback with no effect.
 */
package com.renrerex.main;

import com.renrerex.Callback;

import java.util.ArrayList;

import org.json.JSONObject;

class IgnoreBonusCallback implements Callback {
    final OrderFragment fragment;

    IgnoreBonusCallback(OrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run(Object arg) {
        ignoreBonusReport((ArrayList<JSONObject>) arg);
    }

    public void ignoreBonusReport(ArrayList<JSONObject> jlist) {
        // The result is not used.
    }
}
