package com.renrerex;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrerex.activities.MainActivity;
import com.renrerex.main.OrderFragment;
import com.renrerex.models.RoutePlace;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends AppTestCase
{
    private MainActivity activity;

    @Before
    public void reset()
    {
        OrderFragment.pendingTab = -1;
        OrderFragment.hasOpenOrder = false;
        OrderFragment.repeatSearch = false;
        OrderFragment.statusSearchTask = null;
        OrderFragment.preOrderDelayTask = null;
        // Nulling the support library's static instance makes the next getInstance build a fresh
        // manager, dropping receivers registered by earlier activities.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        route();
    }

    @After
    public void stop()
    {
        // Background tasks left running would keep polling and posting into the next test.
        if (OrderFragment.statusSearchTask != null) {
            OrderFragment.statusSearchTask.cancel(true);
        }
        if (OrderFragment.preOrderDelayTask != null) {
            OrderFragment.preOrderDelayTask.cancel(true);
        }
        // The test expects the fragment to null each field when its task ends, so waiting here
        // makes sure both tasks are gone.
        waitFor(() -> OrderFragment.statusSearchTask == null && OrderFragment.preOrderDelayTask == null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    private static void route()
    {
        OrderFragment.routeItems.clear();
        OrderFragment.routePlaces.clear();
        for (String[] point : new String[][] {{"Harbour Street", "1"}, {"Mill Lane", "2"}}) {
            RoutePlace item = new RoutePlace(), place = new RoutePlace();
            item.setName(point[0]);
            item.setNumber(point[1]);
            place.setName(point[0] + ", " + point[1]);
            OrderFragment.routeItems.add(item);
            OrderFragment.routePlaces.add(place);
        }
        // Marks the new route so the fragment fetches its cost, as in OrderOptionsTest.
        OrderFragment.routeChanged = true;
    }

    private void start()
    {
        // Each test resets the server, so the same phone registers anew every time.
        signIn("380501112233", "secret1");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String order(int delay, int timeout)
    {
        // Placing the order runs through the app's own order button, not the ApiClient.
        activity.findViewById(R.id.order_order_bt).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (app.profile.getDispatchingOrderUid() == null && System.currentTimeMillis() < end) {
            // Stepping one task at a time stops as soon as the uid is stored, so tasks queued
            // later run only after the delay and timeout below are set.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Cleared so the wait below sees the fragment open the order again with the new values.
        OrderFragment.hasOpenOrder = false;
        // Delay and timeout in seconds replace the order's real ones; order(0, 1) cuts the search
        // to 1 s, order(2, 4) gives a 2 s pre-order delay.
        app.profile.setCarDelay(delay);
        app.profile.setCarTimeout(timeout);
        waitFor(() -> OrderFragment.hasOpenOrder);
        return app.profile.getDispatchingOrderUid();
    }

    private void pull()
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View layout = activity.findViewById(R.id.ptr_layout_status);
        // A 290-pixel downward drag on the status tab's pull-to-refresh layout, after 2 s of
        // looper time as in HistoryTest.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 300, 0));
    }

    private String text(int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String title()
    {
        // The status item sits in the activity's private "menu" field, read by reflection; its
        // title names the order's state or, with no order, the city.
        Menu menu = ReflectionHelpers.getField(activity, "menu");
        return menu.findItem(R.id.menu_item_status).getTitle().toString();
    }

    private void confirm(String tag)
    {
        // The confirm dialog appears asynchronously, so its fragment is awaited by tag before its
        // positive button is clicked.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowNotificationManager notifications()
    {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    // The order button sends the route to /api/weborders, stores the order's uid and turns to the status tab.
    @Test
    public void orderButtonPlacesTheOrderAndShowsItsStatus()
    {
        start();
        String uid = order(0, 300);
        assertNotNull(uid);
        assertEquals(app.getString(R.string.order_done), ShadowToast.getTextOfLatestToast());
        // Page 0 of the view pager is the status tab, the one the app turns to after ordering.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("Harbour Street, 1", text(R.id.status_route_from_tv));
        assertEquals("Mill Lane, 2", text(R.id.status_route_to_tv));
        // The status tab repeats the cost the server gave for the route.
        assertEquals("34.0 UAH", text(R.id.status_pay_info_tv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.status_progress).getVisibility());
    }

    // A pull on the status tab checks the status again: the car found is shown, the driver and dispatcher dialled.
    @Test
    public void refreshShowsTheCarFoundAndTheCallButtonsDial()
    {
        start();
        String uid = order(0, 300);
        // No car yet, so the call-driver button stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.status_call_driver_bt).getVisibility());
        waitFor(() -> app.getString(R.string.menu_search).equals(title()));
        server.assignCar(uid, "Red Skoda AA1234", "+380671234567");
        pull();
        waitFor(() -> activity.findViewById(R.id.status_call_driver_bt).getVisibility() == View.VISIBLE);
        assertEquals("Red Skoda AA1234", text(R.id.status_auto_tv));
        assertEquals(View.GONE, activity.findViewById(R.id.status_progress).getVisibility());
        assertEquals(app.getString(R.string.menu_run), title());
        activity.findViewById(R.id.status_call_driver_bt).performClick();
        // Calling opens the dialer with the number, not a direct call.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+380671234567", dial.getDataString());
        activity.findViewById(R.id.status_call_dispatcher_bt).performClick();
        assertEquals("tel:5550100", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    // The car search (its 295 s cut to 1 s) fills the progress bar, then notifies and asks: no car found.
    @Test
    public void carSearchProgressEndsInTheNoCarDialogAndNotification()
    {
        start();
        // A 1 s timeout makes the car search end almost at once.
        order(0, 1);
        waitFor(() -> app.getString(R.string.menu_search).equals(title()));
        waitFor(() -> notifications().getNotification(133) != null);
        assertEquals(app.getString(R.string.status_no_car),
                shadowOf(notifications().getNotification(133)).getContentText().toString());
        confirm("order.no.car");
        // At the end the progress bar is full, 100.
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.status_progress)).getProgress());
        // Confirming the no-car dialog also removes its notification.
        assertNull(notifications().getNotification(133));
    }

    // A pre-order's delay (cut to 2 s) runs its own progress before the car search begins.
    @Test
    public void preOrderWaitsItsDelayThenSearches()
    {
        start();
        // A 2 s delay before a 4 s search, so the title passes from pre-order to search.
        order(2, 4);
        waitFor(() -> app.getString(R.string.menu_pre_order).equals(title()));
        waitFor(() -> app.getString(R.string.menu_search).equals(title()));
        long searchStart = System.currentTimeMillis();
        waitFor(() -> notifications().getNotification(133) != null);
        // The search itself takes more than a second before the no-car notification appears.
        assertTrue(System.currentTimeMillis() - searchStart > 1000);
    }

    // With "repeat search" checked, an order the server closed (finishOrder for its timeout) is placed again.
    @Test
    public void repeatSearchOrdersAgainWhenTheSearchEnds()
    {
        start();
        String uid = order(0, 1);
        activity.findViewById(R.id.status_repeat_search).performClick();
        // The checkbox's state is saved in the profile at once.
        assertTrue(app.profile.getRepeatSearchCarCb());
        server.finishOrder(uid);
        // A new uid, different from the closed one, proves a fresh order was placed.
        waitFor(() -> OrderFragment.hasOpenOrder && !uid.equals(app.profile.getDispatchingOrderUid()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.open_order_ll).getVisibility());
        // The route is kept for the repeated order, not cleared.
        assertEquals(2, OrderFragment.routeItems.size());
    }

    // Cancel results: 1 canceled (order and route cleared), 2 a car already on its way, 0 the order already closed.
    @Test
    public void cancelAnswersCanceledCarOnItsWayOrClosed()
    {
        start();
        order(0, 300);
        activity.findViewById(R.id.status_cancel_bt).performClick();
        confirm("order.cancel");
        // Result 1: the stored uid is cleared along with the open-order flag and the route.
        waitFor(() -> app.profile.getDispatchingOrderUid() == null);
        assertEquals(app.getString(R.string.order_cancel_1), ShadowToast.getTextOfLatestToast());
        assertFalse(OrderFragment.hasOpenOrder);
        assertTrue(OrderFragment.routeItems.isEmpty());
        // The route is filled again since the successful cancel emptied it.
        route();
        String uid = order(0, 300);
        server.assignCar(uid, "Red Skoda AA1234", "+380671234567");
        pull();
        // Once a car is assigned, the second cancel button is the one shown.
        waitFor(() -> activity.findViewById(R.id.status_cancel_bt2).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.status_cancel_bt2).performClick();
        confirm("order.cancel");
        // Result 2: a car is already on its way, so the order stays.
        waitFor(() -> app.getString(R.string.order_cancel_2).equals(ShadowToast.getTextOfLatestToast()));
        // The closed order makes the next cancel answer 0.
        server.finishOrder(uid);
        activity.findViewById(R.id.status_cancel_bt2).performClick();
        confirm("order.cancel");
        waitFor(() -> app.getString(R.string.order_cancel_0).equals(ShadowToast.getTextOfLatestToast()));
        // Refused cancels leave the stored uid in place.
        assertEquals(uid, app.profile.getDispatchingOrderUid());
    }

    // The status check every 10 s finds the order closed: its state is cleared and the bonuses reloaded.
    @Test
    public void closedOrderIsClearedAtTheNextCheckAndBonusesRefreshed()
    {
        start();
        String uid = order(0, 300);
        waitFor(() -> app.getString(R.string.menu_search).equals(title()));
        server.finishOrder(uid);
        // Zeroed first, so reaching 20 again proves the bonuses were reloaded.
        app.profile.setBonuses(0);
        // Advances looper time by 10 s to fire the periodic status check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> app.profile.getBonuses() == 20);
        assertNull(app.profile.getDispatchingOrderUid());
        assertEquals(0, app.profile.getOrderTime());
        assertEquals(0, app.profile.getCarTimeout());
        assertFalse(OrderFragment.hasOpenOrder);
        // With no order, the status title falls back to the first city's name.
        assertEquals(app.getResources().getStringArray(R.array.cities)[0], title());
    }

    // A status check the server refuses (404 for an unknown uid) drops the stored order.
    @Test
    public void failedStatusCheckClearsTheOrder()
    {
        signIn("380501112233", "secret1");
        app.profile.setDispatchingOrderUid("0123456789abcdef");
        // Building the activity starts the status check for the stored uid.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> app.profile.getDispatchingOrderUid() == null);
        assertFalse(OrderFragment.hasOpenOrder);
    }
}
