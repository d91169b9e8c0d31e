/*
 * Sends a pull-to-refresh gesture to the reload that matches the tab stored in pendingTab.
 */
package com.renrerex.main;

import android.view.View;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

class RefreshListener implements OnRefreshListener {
    
    private final OrderFragment owner;
    
    RefreshListener(OrderFragment owner) {
        this.owner = owner;
    }
    
    @Override public void onRefreshStarted(View view) {
        switch (OrderFragment.pendingTab) {
            // -1 is handled like tab 0 and reloads the status, while tabs 1, 2 and any other value
            // start no reload.
            case -1:
            case 0:
                owner.refreshStatus();
                break;
            case 3:
                owner.refreshHistory();
                break;
            default:
                break;
        }
    }
}
