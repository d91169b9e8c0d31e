package com.renrerex;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renrerex.activities.HistoryDetailActivity;
import com.renrerex.activities.MainActivity;
import com.renrerex.main.OrderFragment;
import com.renrerex.models.TemplateModel;
import com.renrerex.models.TemplateTabModel;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HistoryTest extends AppTestCase
{
    /**
     * JSON route sent with every order; the assertions show its first point as the departure
     * ("Harbour Street, 1") and its last as the destination ("Mill Lane, 2").
     */
    private static final String ROUTE = "[{\"name\":\"Harbour Street\",\"number\":\"1\"},{\"name\":\"Mill Lane\",\"number\":\"2\"}]";

    @Before
    public void clearState()
    {
        // These static fields survive from one test to the next, so a route or tab choice left by
        // an earlier test would leak into this one.
        OrderFragment.routeItems.clear();
        OrderFragment.routePlaces.clear();
        OrderFragment.pendingTab = -1;
        // A known cost lets a repeat paid with bonuses go through; the refusal test sets this to
        // null to get the opposite case.
        OrderFragment.costText = "40 UAH";
        // JUnit runs the superclass @Before first, so the server is already reset and the same
        // phone can register again.
        signIn("380501112233", "secret77");
    }

    private void order()
    {
        // A one-element array, because the lambda can only capture effectively final variables but
        // must flip the flag.
        final boolean[] done = {false};
        // Sends the order straight through the ApiClient, bypassing the order screen, and waits
        // for its success callback.
        app.getApiClient().makeOrder(false, null, null, ROUTE, null, ok -> done[0] = true, null);
        waitFor(() -> done[0]);
    }

    private Activity historyTab()
    {
        // Placing one order first means the history loaded by the tab holds exactly one entry.
        order();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(3).performClick();
        ListView list = main.findViewById(R.id.history_lv);
        // The adapter is only set once the load answers, so both the null check and the count of 1
        // are needed to know the load finished.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        return main;
    }

    private static void pull(Activity main)
    {
        // Lets pending delayed work on the main looper run for 2 s of looper time before the drag
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View ptr = main.findViewById(R.id.ptr_layout_history);
        long t = SystemClock.uptimeMillis();
        // A down at y 10 followed by a move to y 300 is a 290-pixel downward drag on the
        // pull-to-refresh layout.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 300, 0));
    }

    private TemplateModel[] templates() throws Exception
    {
        // Try-with-resources closes the stream; a file that is not a serialized TemplateTabModel
        // makes readObject or the cast throw.
        try (ObjectInputStream in = new ObjectInputStream(app.openFileInput(file()))) {
            return ((TemplateTabModel) in.readObject()).getTemplateModels();
        }
    }

    private String file()
    {
        // The file name joins the signed-in user name with the first entry of city_templates_file,
        // so it is only correct after sign-in.
        return app.profile.getUserName() + app.getResources().getStringArray(R.array.city_templates_file)[0];
    }

    // History: the tab's load and a pull list the orders; a click shows one; repeat it and add it to the templates.
    @Test
    public void historyListsDetailsRepeatsAndAddsTemplate() throws Exception
    {
        Activity main = historyTab();
        // A second order placed after the tab has loaded: the list still shows 1 until the pull
        // refreshes it.
        order();
        pull(main);
        ListView list = main.findViewById(R.id.history_lv);
        // A count of 2 proves the pull fetched the history again rather than keeping the first
        // load.
        waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Harbour Street, 1", ((TextView) row.findViewById(R.id.history_route_from_tv)).getText().toString());
        assertEquals("Searching for a car", ((TextView) row.findViewById(R.id.history_status_tv)).getText().toString());
        list.performItemClick(row, 0, 0);
        // Builds the detail screen from the intent the row click started, since Robolectric does
        // not start it by itself.
        HistoryDetailActivity detail = Robolectric.buildActivity(HistoryDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        String text = ((TextView) detail.findViewById(R.id.history_detail_tv)).getText().toString();
        // The detail text lists the route's points one per line.
        assertTrue(text, text.contains("Harbour Street, 1\nMill Lane, 2"));
        detail.findViewById(R.id.history_repeat_bt).performClick();
        // A successful repeat closes the detail screen, so waiting for isFinishing waits for the
        // repeat's answer.
        waitFor(detail::isFinishing);
        assertEquals(app.getString(R.string.order_repeat), ShadowToast.getTextOfLatestToast());
        assertNotNull(app.profile.getDispatchingOrderUid());
        // A fresh detail screen, built without an intent, on which the add-to-templates action is
        // tested.
        detail = Robolectric.buildActivity(HistoryDetailActivity.class).setup().get();
        detail.findViewById(R.id.history_template_bt).performClick();
        // The template button first asks for confirmation; the positive button is what saves.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.history_template_added), ShadowToast.getTextOfLatestToast());
        // The stored template keeps the route's last point as its destination.
        assertEquals("Mill Lane, 2", templates()[0].getRouteTo());
        assertEquals(1, templates().length);
        // Overwrites the template file with bytes that are not a serialized object, so the next
        // read fails.
        try (OutputStream out = app.openFileOutput(file(), 0)) {
            out.write("old".getBytes());
        }
        detail = Robolectric.buildActivity(HistoryDetailActivity.class).setup().get();
        detail.findViewById(R.id.history_template_bt).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the unreadable file the add fails: no success toast and the screen stays open.
        assertNotEquals(app.getString(R.string.history_template_added), ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
    }

    // A repeat paid with bonuses while no cost is known is refused, not sent without the bonus sum.
    @Test
    public void repeatWithBonusesAndNoCostIsRefused()
    {
        Activity main = historyTab();
        ListView list = main.findViewById(R.id.history_lv);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        HistoryDetailActivity detail = Robolectric.buildActivity(HistoryDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // No known cost, together with pay method 1 (bonuses), is the case the repeat must refuse.
        OrderFragment.costText = null;
        app.profile.setPayMethod(1);
        // Clearing toasts first makes sure the toast awaited next comes from this click.
        ShadowToast.reset();
        detail.findViewById(R.id.history_repeat_bt).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertNotEquals(app.getString(R.string.order_repeat), ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
    }

    // An empty history answer ("[]", not wrapped) replaces the list with the empty notice.
    @Test
    public void emptyHistoryShowsNotice()
    {
        Activity main = historyTab();
        // Resetting the server drops the rider and the orders, so the rider is registered again
        // and the refresh then gets an empty history.
        server.reset();
        signIn("380501112233", "secret77");
        pull(main);
        TextView empty = main.findViewById(R.id.history_empty_tv);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.history_empty), empty.getText().toString());
        // The list is hidden, not just emptied, when the notice shows.
        assertEquals(View.GONE, main.findViewById(R.id.history_lv).getVisibility());
    }

    // Templates: the tab lists the stored ones; the checked ones are deleted and the file rewritten; a click fills the route.
    @Test
    public void templatesDeleteAndUse() throws Exception
    {
        TemplateTabModel stored = new TemplateTabModel();
        // Three templates with the distinct one in the middle, so deleting positions 0 and 2 must
        // leave exactly it.
        stored.setTemplateModels(new TemplateModel[] {new TemplateModel(ROUTE, "a", "b"),
                new TemplateModel("[{\"name\":\"Central Station (Station Road)\",\"number\":\"\"},{\"name\":\"North Avenue\",\"number\":\"5\"}]",
                        "Central Station (Station Road)", "North Avenue, 5"),
                new TemplateModel(ROUTE, "c", "d")});
        // Written before MainActivity is built so the tab reads this file when it is created.
        try (ObjectOutputStream out = new ObjectOutputStream(app.openFileOutput(file(), 0))) {
            out.writeObject(stored);
        }
        // Set before the activity is built so it opens on the template tab, which the immediate
        // count check needs.
        OrderFragment.pendingTab = 2;
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.template_lv);
        assertEquals(3, list.getAdapter().getCount());
        list.setItemChecked(0, true);
        list.setItemChecked(2, true);
        ((ActionMode) ReflectionHelpers.getField(list, "mChoiceActionMode")).getMenu().performIdentifierAction(R.id.delete, 0);
        assertEquals(1, list.getAdapter().getCount());
        // The file is rewritten too, not only the adapter: reading it back finds the single
        // remaining template.
        assertEquals(1, templates().length);
        assertEquals("North Avenue, 5", templates()[0].getRouteTo());
        // Clicking a template copies its route into OrderFragment's static route lists.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The first point's number is empty, and its place name is the street name alone, with no
        // ", " suffix.
        assertEquals("Central Station (Station Road)", OrderFragment.routePlaces.get(0).getName());
        assertEquals("North Avenue, 5", OrderFragment.routePlaces.get(1).getName());
        TextView departure = main.findViewById(R.id.order_departure_bt);
        // The order tab's departure button shows the first place, which proves the route reached
        // the order form.
        assertTrue(departure.getText().toString().startsWith("Central Station (Station Road)"));
    }
}
