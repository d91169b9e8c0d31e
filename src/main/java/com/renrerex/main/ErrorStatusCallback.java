/*
 * Handles a failed status request: it stops the status pull-to-refresh spinner and, while the
 * fragment is still attached, shows the message as a long toast.
 */
package com.renrerex.main;

import android.widget.Toast;

import com.renrerex.Callback;
import com.renrerex.R;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;

class ErrorStatusCallback implements Callback {
    
    private final OrderFragment owner;
    
    ErrorStatusCallback(OrderFragment owner) {
        this.owner = owner;
    }
    
    public void showError(String message) {
        // Any exception here, such as getActivity() returning null after the fragment detaches, is
        // caught and printed instead of escaping showError.
        try {
            ((PullToRefreshLayout) owner.getActivity().findViewById(R.id.ptr_layout_status))
                    .setRefreshComplete();
            if (owner.isAdded()) {
                Toast.makeText(owner.getContext(), message, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override public void run(Object msg) {
        showError((String) msg);
    }
}
