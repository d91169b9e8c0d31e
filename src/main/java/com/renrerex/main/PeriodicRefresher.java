/*
 * Calls refreshStatus and reposts itself on the fragment's handler every 10000 ms, so refreshing
 * repeats until it is removed.
 */
package com.renrerex.main;

class PeriodicRefresher implements Runnable {

    final OrderFragment fragment;

    PeriodicRefresher(OrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshStatus();
        fragment.handler.postDelayed(this, 10000L);
    }
}
