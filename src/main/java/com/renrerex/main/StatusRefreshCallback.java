/*
 * On a status refresh error, stops the status pull-to-refresh spinner and then shows the error as
 * a long toast while attached.
 */
package com.renrerex.main;

import android.widget.Toast;

import com.renrerex.Callback;
import com.renrerex.R;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;

class StatusRefreshCallback implements Callback {
    final OrderFragment fragment;

    StatusRefreshCallback(OrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run(Object arg) {
        handleStatus((String) arg);
    }

    public void handleStatus(String error) {
        try {
            ((PullToRefreshLayout) fragment.getActivity().findViewById(R.id.ptr_layout_status)).setRefreshComplete();
            if (fragment.isAdded())
                Toast.makeText(fragment.getContext(), error, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
