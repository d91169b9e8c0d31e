/*
 * Stops the status pull-to-refresh spinner and then rebinds the status layout; any exception, such
 * as a missing activity, is caught and printed.
 */
package com.renrerex.main;

import com.renrerex.R;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;

class StatusRefreshRunnable implements Runnable {
    
    private final OrderFragment owner;
    
    StatusRefreshRunnable(OrderFragment owner) {
        this.owner = owner;
    }
    
    @Override public void run() {
        try {
            ((PullToRefreshLayout) owner.getActivity().findViewById(R.id.ptr_layout_status))
                    .setRefreshComplete();
            // Binding runs after the spinner is stopped, so a failure while binding still leaves
            // the spinner finished.
            owner.bindStatusView(owner.getActivity().findViewById(R.id.layout_status));
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
}
