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
        owner.app.config.setSearchPending(false);
        owner.sendBroadcastAction(14);

        int seconds = (int) (System.currentTimeMillis() - owner.app.config.getSearchStartTime()) / 1000;
        int limit = owner.app.config.getTotalSearchDuration() - owner.app.config.getFirstSearchDuration();

        OrderFragment.pendingAction = seconds / limit;
        owner.sendBroadcastAction(10);

        while (OrderFragment.pendingAction < 100 && !isCancelled()) {

            OrderFragment.pendingAction++;
            try {

                Thread.sleep((limit * 10));

            } catch (InterruptedException e) {

                e.printStackTrace();
            }
            owner.sendBroadcastAction(10);
        }
        if (OrderFragment.pendingAction >= 100) {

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

                owner.app.config.setOrderActive(false);

                if(owner.resumed) {

                    ConfirmDialog.newInstance(owner.a(R.string.order_cancel_1), owner.a(R.string.status_no_car),
                            owner.a(R.string.dlg_ok), null)
                            .a(owner.p(), "order.no.car");
                }
                cancel(true);
            }
        }
        return null;
    }

    @Override
    protected void onCancelled() {

        super.onCancelled();

        owner.app.config.setSearchStartTime(0);
        OrderFragment.statusSearchTask = null;
        owner.refreshStatus();
        owner.handler.removeCallbacks(owner.refreshTask);
    }

    @Override
    protected Object doInBackground(Object[] params) {

        return runWaitCountdown((Void[]) params);
    }
}
