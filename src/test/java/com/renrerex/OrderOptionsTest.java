package com.renrerex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.renrerex.activities.MainActivity;
import com.renrerex.activities.TariffActivity;
import com.renrerex.dialogs.ConfirmDialog;
import com.renrerex.main.OrderFragment;
import com.renrerex.models.RoutePlace;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class OrderOptionsTest extends AppTestCase
{
    @Before
    public void route()
    {
        OrderFragment.routeItems.clear();
        OrderFragment.routePlaces.clear();
        point("Harbour Street", "1");
        point("Mill Lane", "4");
        // Flags the route as new so the fragment asks the server for a cost; open waits for this
        // flag to be cleared.
        OrderFragment.routeChanged = true;
        OrderFragment.isPreOrder = false;
        OrderFragment.orderTimeMillis = 0;
        OrderFragment.pendingTab = -1;
        app.profile.setUserName("guest");
        // The guest profile sends credentials encoded from "guest"/"guest" instead of a signed-in
        // rider's.
        app.profile.setAuthToken(App.encodeCredentials("guest", "guest"));
    }

    private static void point(String street, String house)
    {
        // The item keeps street and house apart, while the place holds the joined display name,
        // e.g. "Harbour Street, 1".
        RoutePlace item = new RoutePlace(), place = new RoutePlace();
        item.setName(street);
        item.setNumber(house);
        place.setName(street + ", " + house);
        OrderFragment.routeItems.add(item);
        OrderFragment.routePlaces.add(place);
    }

    private static ActivityController<MainActivity> open()
    {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The cleared flag shows the cost request has answered, so the cost button holds the
        // server's value.
        waitFor(() -> !OrderFragment.routeChanged);
        return main;
    }


    private static AlertDialog dialog(MainActivity main, int button, String tag)
    {
        main.findViewById(button).performClick();
        // With a condition that is already true, waitFor skips its loop and idles the main looper
        // once, running the click's queued work.
        waitFor(() -> true);
        // The dialog is taken from the fragment's own AlertDialog, so button lookups act on the
        // live dialog.
        return (AlertDialog) ((ConfirmDialog) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static void click(AlertDialog dialog, int button)
    {
        dialog.getButton(button).performClick();
        waitFor(() -> true);
    }

    @Test
    public void tariffAndOptionsAreSavedAndSummarised()
    {
        // Tips set beforehand so the summary must include them after the tariff is saved.
        app.profile.setTipsSum(10);
        ActivityController<MainActivity> main = open();
        main.get().findViewById(R.id.order_tariff_bt).performClick();
        // Pauses and stops the main screen as Android would while the tariff screen covers it, so
        // restarting later rebuilds the summary.
        main.pause().stop();
        TariffActivity tariff = Robolectric.buildActivity(TariffActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        ((RadioGroup) tariff.findViewById(R.id.tariff_rg)).getChildAt(6).performClick();
        tariff.findViewById(R.id.baggageCb).performClick();
        tariff.findViewById(R.id.save).performClick();
        assertTrue(tariff.isFinishing());
        // A fresh PreferenceStore reads the saved values back, proving they were persisted, not
        // just held in memory.
        PreferenceStore stored = new PreferenceStore(app);
        assertEquals(3, stored.getTariff());
        assertTrue(stored.getBaggage());
        assertFalse(stored.getAnimal());
        assertEquals(10, stored.getTipsSum());
        main.restart().start().resume();
        waitFor(() -> !OrderFragment.routeChanged);
        // Summary format: tariff name, then the tips as "10 ₴", then each checked option quoted.
        assertEquals("Tariff and options\nTariff \"Premium\", 10 \u20b4 \"tips\", \"baggage\"", text(main.get(), R.id.order_tariff_bt));
    }

    @Test
    public void tipsAreStoredAndShown()
    {
        MainActivity main = open().get();
        AlertDialog tips = dialog(main, R.id.order_cost_bt, "order.tips");
        // The tips dialog repeats the current cost, 34.0 UAH for this route with the standard
        // tariff.
        assertEquals("34.0 UAH", ((TextView) tips.findViewById(R.id.dlg_tip_tv)).getText().toString());
        ((EditText) tips.findViewById(R.id.dlg_tip_et)).setText("15");
        click(tips, DialogInterface.BUTTON_POSITIVE);
        // Confirming stores the typed sum and updates the tariff summary without reopening the
        // screen.
        assertEquals(15, new PreferenceStore(app).getTipsSum());
        assertEquals("Tariff and options\nTariff \"Standard\", 15 \u20b4 \"tips\"", text(main, R.id.order_tariff_bt));
    }

    @Test
    public void bonusesTooLowForTheCostStopTheOrder()
    {
        signIn("380501112233", "secret77");
        MainActivity main = open().get();
        // After sign-in the rider's bonuses load as 20, below the route's cost of 34.
        waitFor(() -> app.profile.getBonuses() == 20);
        dialog(main, R.id.order_pay_method_bt, "order.pay.method").findViewById(R.id.dlg_bonuses_rb).performClick();
        waitFor(() -> true);
        // Choosing the bonuses radio button saves pay method 1 at once, with no confirm button.
        assertEquals(1, new PreferenceStore(app).getPayMethod());
        assertEquals("Payment\nBonuses", text(main, R.id.order_pay_method_bt));
        // The order is refused because 20 bonuses cannot cover 34.
        main.findViewById(R.id.order_order_bt).performClick();
        waitFor(() -> true);
        assertEquals(app.getString(R.string.pay_bonuses_low), ShadowToast.getTextOfLatestToast());
        // With no cost known the order is refused too; the assertion follows the click with no
        // waiting, so this refusal happens synchronously.
        OrderFragment.costText = null;
        ShadowToast.reset();
        main.findViewById(R.id.order_order_bt).performClick();
        assertEquals(app.getString(R.string.pay_bonuses_low), ShadowToast.getTextOfLatestToast());
        // Neither refusal placed an order, so no order uid is stored.
        assertNull(app.profile.getDispatchingOrderUid());
    }

    @Test
    public void preOrderTimeIsPickedAndResetToNow()
    {
        MainActivity main = open().get();
        AlertDialog time = dialog(main, R.id.order_datetime_bt, "order.time");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) time.findViewById(R.id.dlg_datePicker)).updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) time.findViewById(R.id.dlg_timePicker)).setHour(9);
        ((TimePicker) time.findViewById(R.id.dlg_timePicker)).setMinute(5);
        click(time, DialogInterface.BUTTON_POSITIVE);
        assertTrue(OrderFragment.isPreOrder);
        // The summary shows the day number, the month as a word and the time with zero-padded
        // hours.
        assertTrue(text(main, R.id.order_datetime_bt).matches("Pre-order\nCar " + tomorrow.get(Calendar.DAY_OF_MONTH) + " \\w+ at 09:05"));
        // The neutral button resets the order time to now.
        click(dialog(main, R.id.order_datetime_bt, "order.time"), DialogInterface.BUTTON_NEUTRAL);
        assertFalse(OrderFragment.isPreOrder);
        assertEquals("Now\nCar as soon as possible", text(main, R.id.order_datetime_bt));
    }

    @Test
    public void guestContactDetailsAreChecked()
    {
        MainActivity main = open().get();
        // A guest has no contact details yet, so the order button opens the contact dialog instead
        // of ordering.
        AlertDialog info = dialog(main, R.id.order_order_bt, "user.info");
        EditText name = info.findViewById(R.id.dlg_info_name_et), phone = info.findViewById(R.id.dlg_info_phone_et);
        // A phone number that is too short, with the name still empty, so both fields must report
        // errors.
        phone.setText("+38050111");
        click(info, DialogInterface.BUTTON_POSITIVE);
        // Invalid input keeps the dialog open and saves nothing.
        assertTrue(info.isShowing());
        assertEquals(app.getString(R.string.dlg_field_empty), name.getError().toString());
        assertEquals(app.getString(R.string.dlg_wrong_format), phone.getError().toString());
        assertNull(app.profile.getPhoneNumber());
        name.setText("Bob");
        // Spaces are accepted: the stored number is normalised to "+380501112233" and shown as
        // "(050) 111-22-33".
        phone.setText("+380 50 111 2233");
        click(info, DialogInterface.BUTTON_POSITIVE);
        assertFalse(info.isShowing());
        assertEquals("+380501112233", new PreferenceStore(app).getPhoneNumber());
        assertEquals("Bob, (050) 111-22-33", text(main, R.id.order_user_info_bt));
    }

    @Test
    public void costComesFromTheServerForRouteTariffAndOptions()
    {
        assertEquals("34.0 UAH", text(open().get(), R.id.order_cost_bt));
        // A higher tariff and a fresh cost request must yield a cost above the 34.0 UAH of the
        // standard tariff.
        app.profile.setTariff(3);
        OrderFragment.routeChanged = true;
        assertTrue(Double.parseDouble(text(open().get(), R.id.order_cost_bt).split(" ")[0]) > 34);
    }
}
