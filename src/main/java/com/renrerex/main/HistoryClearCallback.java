/*
 * On a history load error, empties the fragment's history model and rebinds the history view; the
 * error text is ignored, and exceptions such as a detached activity are swallowed.
 */
package com.renrerex.main;

import com.renrerex.Callback;
import com.renrerex.R;

class HistoryClearCallback implements Callback {
    final OrderFragment fragment;

    HistoryClearCallback(OrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run(Object arg) {
        clearHistory((String) arg);
    }

    public void clearHistory(String error) {
        try {
            fragment.historyModel.setJList(null);
            fragment.bindHistoryView(fragment.getActivity().findViewById(R.id.ptr_layout_history));
        } catch (Exception e) {
            //ignore
        }
    }
}
