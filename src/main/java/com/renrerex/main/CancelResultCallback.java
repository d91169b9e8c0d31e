/*
 * Acts on the "order_client_cancel_result" code of a cancel reply: 0 and 2 only show a long toast,
 * while 1 marks the order closed, stops the status search and pre-order delay tasks, clears the
 * fragment's order state and shows a short toast.
 */
package com.renrerex.main;

import android.os.AsyncTask;
import android.widget.Toast;

import com.renrerex.Callback;
import com.renrerex.R;

import org.json.JSONException;
import org.json.JSONObject;

class CancelResultCallback implements Callback {
    final OrderFragment fragment;

    CancelResultCallback(OrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run(Object arg) {
        handleCancelResult((JSONObject) arg);
    }

    public void handleCancelResult(JSONObject jo) {
        try {
            // Codes other than 0, 1 and 2 do nothing; a missing or non-integer field throws
            // JSONException, which is printed, leaving state untouched.
            switch (jo.getInt("order_client_cancel_result")) {
                case 0:
                    if (fragment.isAdded())
                        Toast.makeText(fragment.getContext(), fragment.getString(R.string.order_cancel_0), Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    OrderFragment.hasOpenOrder = false;
                    // Only tasks that have not finished are cancelled, with interruption allowed
                    // by the true flag.
                    if (OrderFragment.statusSearchTask != null && OrderFragment.statusSearchTask.getStatus() != AsyncTask.Status.FINISHED)
                        OrderFragment.statusSearchTask.cancel(true);
                    if (OrderFragment.preOrderDelayTask != null && OrderFragment.preOrderDelayTask.getStatus() != AsyncTask.Status.FINISHED)
                        OrderFragment.preOrderDelayTask.cancel(true);
                    // The reset runs even when the fragment is detached; only the toast checks
                    // isAdded.
                    fragment.clearOrderState();
                    if (fragment.isAdded())
                        Toast.makeText(fragment.getContext(), fragment.getString(R.string.order_cancel_1), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    if (fragment.isAdded())
                        Toast.makeText(fragment.getContext(), fragment.getString(R.string.order_cancel_2), Toast.LENGTH_LONG).show();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
