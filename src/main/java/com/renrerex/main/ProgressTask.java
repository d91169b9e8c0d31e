/*
 * Runs the first phase of the car search. It raises the shared OrderFragment.searchProgress from
 * the share of the car delay already elapsed up to 100, sleeping carDelay * 10 ms per percent. At
 * 100 it starts OrderWaitTask on the thread pool and cancels itself, so onCancelled clears
 * preOrderDelayTask and broadcasts action 8.
 */
package com.renrerex.main;

import android.os.AsyncTask;

public class ProgressTask extends AsyncTask {

    final OrderFragment owner;

    public ProgressTask(OrderFragment owner) {

        this.owner = owner;
    }

    protected String runProgress(Void... params) {

        owner.sendBroadcastAction(13);

        int seconds = (int) (System.currentTimeMillis() - owner.app.profile.getOrderTime()) / 1000;
        int limit = owner.app.profile.getCarDelay();

        // For example, with a delay of 60 s and the order placed 30 s ago, progress starts at 50,
        // leaving 50 steps of 600 ms each.
        OrderFragment.searchProgress = seconds * 100 / limit;
        owner.sendBroadcastAction(10);

        owner.app.profile.setRepeatSearchCar(false);

        while (OrderFragment.searchProgress < 100 && !isCancelled()) {

            OrderFragment.searchProgress++;
            try {

                Thread.sleep((limit * 10));

            } catch (InterruptedException e) {

                e.printStackTrace();
            }
            owner.sendBroadcastAction(10);
        }
        if (OrderFragment.searchProgress >= 100) {

            OrderFragment.statusSearchTask = new OrderWaitTask(owner);
            OrderFragment.statusSearchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            cancel(true);
        }
        return null;
    }

    @Override
    protected void onCancelled() {

        super.onCancelled();

        OrderFragment.preOrderDelayTask = null;
        owner.sendBroadcastAction(8);
    }

    @Override
    protected Object doInBackground(Object[] params) {

        return runProgress((Void[]) params);
    }
}
