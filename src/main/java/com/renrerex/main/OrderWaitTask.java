/*
 * Runs the second phase of the car search, which covers the window between the car delay and the
 * car timeout. It raises the shared OrderFragment.searchProgress to 100, one percent per step, and
 * broadcasts action 10 after each step. At 100 it either flags the owner for a retry or shows a
 * no-car notification and, if a tab has been built, a dialog. Both endings call cancel(true), so
 * onCancelled resets the order time, clears the static task and stops the refresh.
 */
package com.renrerex.main;

import android.os.AsyncTask;

import com.renrerex.R;
import com.renrerex.dialogs.ConfirmDialog;

public class OrderWaitTask extends AsyncTask{

    final OrderFragment owner;

    public OrderWaitTask(OrderFragment owner) {

        this.owner = owner;
    }

    protected String runWaitCountdown(Void... params) {

        owner.handler.postDelayed(owner.refreshTask, 10000);
        owner.app.profile.setRepeatSearchCar(false);
        owner.sendBroadcastAction(14);

        // Seconds are counted from the end of the delay. For example, with timeout 300, delay 60
        // and the order placed 120 s ago, seconds is 60 and limit is 240, so progress starts at
        // 25.
        int seconds = (int) (System.currentTimeMillis() - owner.app.profile.getOrderTime()) / 1000 - owner.app.profile.getCarDelay();
        int limit = owner.app.profile.getCarTimeout() - owner.app.profile.getCarDelay();

        OrderFragment.searchProgress = seconds * 100 / limit;
        owner.sendBroadcastAction(10);

        while (OrderFragment.searchProgress < 100 && !isCancelled()) {

            OrderFragment.searchProgress++;
            try {

                // Each step sleeps limit * 10 ms, which is one percent of the window, so 100 steps
                // span the whole window. With limit 240 that is 2400 ms per step.
                Thread.sleep((limit * 10));

            } catch (InterruptedException e) {

                e.printStackTrace();
            }
            owner.sendBroadcastAction(10);
        }
        // Reached at 100 only when the loop ran out rather than being cancelled.
        if (OrderFragment.searchProgress >= 100) {

            if(OrderFragment.repeatSearch) {

                try {

                    Thread.sleep((1000));

                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
                owner.retrying = true;
                cancel(true);
            }

            else {

                owner.app.profile.setRepeatSearchCar(false);
                owner.app.showNotification(owner.app.getString(R.string.order_cancel_1), owner.app.getString(R.string.status_no_car), 133, com.renrerex.activities.MainActivity.class);
                if(owner.resumed) {

                    ConfirmDialog.newInstance(owner.getString(R.string.order_cancel_1), owner.getString(R.string.status_no_car),
                            owner.getString(R.string.dlg_ok), null)
                            .show(owner.getFragmentManager(), "order.no.car");
                }
                cancel(true);
            }
        }
        return null;
    }

    @Override
    protected void onCancelled() {

        super.onCancelled();

        owner.app.profile.setOrderTime(0);
        OrderFragment.statusSearchTask = null;
        owner.refreshStatus();
        owner.handler.removeCallbacks(owner.refreshTask);
    }

    @Override
    protected Object doInBackground(Object[] params) {

        return runWaitCountdown((Void[]) params);
    }
}
