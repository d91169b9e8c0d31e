/*
 * Stores a loaded history list in the fragment's history model and rebinds the view found by
 * R.id.ptr_layout_history; unlike the clear path, exceptions here propagate.
 */
package com.renrerex.main;

import com.renrerex.Callback;
import com.renrerex.R;

import java.util.ArrayList;

import org.json.JSONObject;

class HistoryListCallback implements Callback {
    final OrderFragment fragment;

    HistoryListCallback(OrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run(Object arg) {
        showHistory((ArrayList<JSONObject>) arg);
    }

    public void showHistory(ArrayList<JSONObject> jlist) {
        fragment.historyModel.setJList(jlist);
        fragment.bindHistoryView(fragment.getActivity().findViewById(R.id.ptr_layout_history));
    }
}
