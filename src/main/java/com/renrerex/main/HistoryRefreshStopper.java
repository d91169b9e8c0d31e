/*
 * Ends the refreshing state of the history pull-to-refresh layout; a missing activity or view
 * raises an exception that is printed and ignored.
 */
package com.renrerex.main;

import com.renrerex.R;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;

class HistoryRefreshStopper implements Runnable {
    final OrderFragment fragment;

    HistoryRefreshStopper(OrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            ((PullToRefreshLayout) fragment.getActivity().findViewById(R.id.ptr_layout_history)).setRefreshComplete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
