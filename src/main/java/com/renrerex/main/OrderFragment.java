/*
 * Runs a ride-ordering screen. A pager shows tabs whose pages are filled by bindOrderView,
 * bindStatusView, bindHistoryView and loadTemplates, while click and dialog callbacks edit a route
 * and order options kept in static fields that every instance shares. Route stops live in two
 * parallel lists: routeItems, which Gson turns into JSON for the server, and routePlaces, which
 * supplies names, house numbers and the entrance; each removal here touches both lists at the same
 * index. Server calls go through app.getApiClient() with callback objects that wrap this fragment,
 * and state changes are announced by local broadcasts that carry an integer action code. The open
 * order is tracked by the profile's dispatching uid plus hasOpenOrder, and a location client
 * connected in onStart and disconnected in onStop lets a street lookup run for the last known
 * position while the route is empty.
 */
package com.renrerex.main;

import org.joda.time.DateTime;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.renrerex.App;
import com.renrerex.R;
import com.renrerex.activities.ProfileActivity;
import com.renrerex.activities.SearchActivity;
import com.renrerex.activities.TariffActivity;
import com.renrerex.dialogs.ConfirmDialog;
import com.renrerex.dialogs.DialogCallbacks;
import com.renrerex.dialogs.DialogResultListener;
import com.renrerex.models.HistoryModel;
import com.renrerex.models.RoutePlace;
import com.renrerex.models.StatusModel;
import com.renrerex.models.TemplateModel;
import com.renrerex.models.TemplateTabModel;
import com.renrerex.view.CheckableListAdapter;
import com.renrerex.view.TabLayout;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;

/**
 * Acts as its own click listener, location connection and update listener, and receiver of
 * ConfirmDialog show and button events. It tells dialogs apart by the tag passed to show(), so the
 * tag strings in onClick and the private show helpers must match the case labels in onDialogShow
 * and onDialogPositive.
 */
public class OrderFragment extends Fragment implements
        View.OnClickListener,
        com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks,
        com.google.android.gms.location.LocationListener,
        DialogCallbacks,
        DialogResultListener {

    /**
     * Route stops that are sent as one JSON array for cost and order requests. Index 0 is the
     * departure and the later indexes are the following stops; the buttons bound below cover
     * indexes 0 to 4. The list is static, so the route outlives fragment recreation and is shared
     * by every instance.
     */
    public static List<Object> routeItems = new ArrayList<>();
    /**
     * Parallel to routeItems: the same index is the same stop. Labels read names and house numbers
     * from here, and the number of index 0 is sent as the entrance.
     */
    public static List<RoutePlace> routePlaces = new ArrayList<>();
    /**
     * isPreOrder selects a timed order at orderTimeMillis. hasOpenOrder is set true by
     * applyOrderStatus when no close reason is reported. routeChanged makes bindOrderView request
     * a fresh cost instead of showing the cached costText.
     */
    public static Boolean isPreOrder = false, hasOpenOrder = false, routeChanged = false;
    /**
     * A pendingTab of 0 or more overrides the start tab that onViewCreated would otherwise pick;
     * -1 means no request.
     */
    public static int searchProgress, pendingTab = -1, pendingCount;
    public static JSONObject orderJson = new JSONObject();
    /**
     * The car search task. bindStatusView starts it only while it is null, which keeps a second
     * one from starting, and applyOrderStatus cancels it once a car is assigned.
     */
    public static OrderWaitTask statusSearchTask;
    /**
     * Started by bindStatusView instead of statusSearchTask when the profile holds a non-zero car
     * delay. While it is non-null, the status title shows the delayed search start time.
     */
    public static ProgressTask preOrderDelayTask;

    /**
     * Written by onConnected and onLocationChanged.
     */
    private Location lastLocation;
    private com.google.android.gms.common.api.GoogleApiClient apiClient;
    App app;
    /**
     * When retrying is set, applyOrderStatus resubmits the order after the old one closes, and
     * clearOrderState keeps the route and options for that resubmission.
     */
    boolean resumed, retrying;
    /**
     * Handler on the main thread that stops the pull-to-refresh spinners 1.5 s after a refresh
     * starts.
     */
    Handler handler = new Handler();
    Button orderButton;
    Runnable refreshTask;
    HistoryModel historyModel;
    /**
     * Obtained in bindStatusView from a holder fragment. applyOrderStatus and clearOrderState
     * write into it, so bindStatusView has to run before either of them.
     */
    private StatusModel statusModel;
    /**
     * One listener shared by the status and history pull-to-refresh layouts.
     */
    uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener refreshListener = new RefreshListener(this);
    /**
     * While true, onConnected skips the address lookup for the last location.
     */
    boolean locationRequested;
    /**
     * orderTimeText is the display form of the chosen pre-order time. orderComment is put in front
     * of the tariff summary on submit. costText is the last cost label; its text before the first
     * space is parsed as the cost when paying with bonuses.
     */
    public static String orderTimeText, orderComment, costText;
    /**
     * Rebuilt by bindOrderView from the chosen options and sent as the order comment by
     * submitOrder, so submitOrder uses whatever the last bind produced.
     */
    public String tariffSummary;
    /**
     * Epoch milliseconds of the chosen pre-order time. A value of 0 means none has been chosen,
     * and the time dialog then opens at the current moment.
     */
    public static long orderTimeMillis;
    /**
     * Mirrors the profile's repeat-search checkbox. While true, submitOrder sends a new order even
     * though an order uid is stored.
     */
    public static Boolean repeatSearch = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The application object holds the profile and the API client that every method below
        // uses, so it must be set before any of them runs.
        app = (App) getActivity().getApplication();
        repeatSearch = app.profile.getRepeatSearchCarCb();
        return inflater.inflate(R.layout.fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        ViewPager vp = view.findViewById(R.id.viewpager);
        // MainPagerAdapter builds each page, and tab changes go to PageChangeListener.
        MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(this);
        vp.setAdapter(mainPagerAdapter);
        vp.setPageTransformer(true, new DepthPageTransformer(this));
        TabLayout tabs = view.findViewById(R.id.tabs);
        tabs.setViewPager(vp);
        tabs.setOnPageChangeListener(new PageChangeListener(this));

        // Picks the start tab in this order: a requested pendingTab, then tab 0 with a status
        // refresh when an order uid is stored, otherwise tab 1.
        if (pendingTab > -1) {
            tabs.setTab(pendingTab);
        } else if (app.profile.getDispatchingOrderUid() != null) {
            tabs.setTab(0); //Current order detected
            refreshStatus();
        } else {
            tabs.setTab(1);
        }
        // Broadcasts action 12 when no open order is known; refreshStatus and applyOrderStatus
        // send the same code when an order is absent or closed.
        if (!hasOpenOrder) {
            sendBroadcastAction(12);
        }
        // The bonus report is fetched only for a named, non-guest user whose stored bonus balance
        // is exactly zero.
        if (app.profile.getUserName() != null && app.profile.getBonuses() == 0 && !app.profile.getUserName().equals("guest")) {
            loadBonusReport();
        }
        // The location client is built here but connects only in onStart; buildApiClient keeps an
        // existing client.
        refreshTask = new PeriodicRefresher(this);
        buildApiClient();
    }

    @Override
    public void onDialogShow(android.support.v4.app.DialogFragment dialog, View view) {
        // Fills a dialog's widgets after the dialog appears. The tag given to show() selects the
        // branch, and an unknown tag does nothing.
        switch (dialog.getTag()) {
            case "order.tips":
                TextView tipsTextView = view.findViewById(R.id.dlg_tip_tv);
                tipsTextView.setText(costText);
                EditText tipsEditText = view.findViewById(R.id.dlg_tip_et);
                // Prefills the stored tip and moves the cursor after it, so typing appends to the
                // value.
                tipsEditText.setText(String.valueOf(app.profile.getTipsSum()));
                tipsEditText.setSelection(tipsEditText.length());
                break;
            case "order.time":
                final DatePicker datePicker = view.findViewById(R.id.dlg_datePicker);
                final TimePicker timePicker = view.findViewById(R.id.dlg_timePicker);
                // Hides the year spinner by looking up the platform's internal view id by name.
                datePicker.findViewById(Resources.getSystem().getIdentifier("year", "id", "android")).setVisibility(View.GONE);
                // The minimum date is 10,000 ms (10 s) in the past, so today stays selectable. The
                // maximum is 432,000,000 ms ahead, which is five days.
                datePicker.setMinDate(System.currentTimeMillis() - 10000);
                datePicker.setMaxDate(System.currentTimeMillis() + 432000000L);
                DateTime now;
                // Starts from the previously chosen pre-order time, or from now when
                // orderTimeMillis is still 0.
                if (orderTimeMillis == 0) {
                    now = new DateTime(System.currentTimeMillis());
                } else {
                    now = new DateTime(orderTimeMillis);
                }
                // Joda counts months 1 to 12 while DatePicker counts 0 to 11, hence the minus one:
                // March is 3 in Joda and 2 here.
                datePicker.updateDate(now.getYear(), now.getMonthOfYear() - 1, now.getDayOfMonth());
                datePicker.getCalendarView().setOnDateChangeListener(new CalendarDateListener(this, datePicker, timePicker, now));
                timePicker.setIs24HourView(true);
                timePicker.setOnTimeChangedListener(new TimeChangedListener(this, datePicker, timePicker, now));
                //Configure current time
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // setHour and setMinute exist only from API 23 (M), so older devices use the
                    // older setters with the same values.
                    timePicker.setCurrentHour(now.getHourOfDay());
                    timePicker.setCurrentMinute(now.getMinuteOfHour());
                } else {
                    timePicker.setHour(now.getHourOfDay());
                    timePicker.setMinute(now.getMinuteOfHour());
                }
                // getDialog() can be null, and that case is skipped. Otherwise the neutral button,
                // labelled with order_time_now when onClick shows this dialog, gets its own
                // listener holding the AlertDialog.
                AlertDialog ad = (AlertDialog) dialog.getDialog();
                if (ad != null) {
                    Button b = ad.getButton(DialogInterface.BUTTON_NEUTRAL);
                    b.setOnClickListener(new DismissClickListener(this, ad));
                }
                break;
            case "order.pay.method":
                RadioButton cashRadioButton = view.findViewById(R.id.dlg_cash_rb);
                RadioButton bonusesRadioButton = view.findViewById(R.id.dlg_bonuses_rb);
                RadioButton accountRadioButton = view.findViewById(R.id.dlg_account_rb);
                // The bonus option shows the current bonus balance followed by the hryvnia sign.
                bonusesRadioButton.setText(String.format("%s %s \u20b4", getString(R.string.pay_bonuses), app.profile.getBonuses()));
                // Pay method 0 checks cash, 1 checks bonuses, and any other value checks the
                // account option.
                if (app.profile.getPayMethod() == 0) {
                    cashRadioButton.setChecked(true);
                } else if (app.profile.getPayMethod() == 1) {
                    bonusesRadioButton.setChecked(true);
                } else {
                    accountRadioButton.setChecked(true);
                }
                // Each radio button gets its own listener that holds the dialog, so a choice can
                // be applied and the dialog closed from there.
                cashRadioButton.setOnClickListener(new OptionZeroClickListener(this, dialog));
                bonusesRadioButton.setOnClickListener(new OptionOneClickListener(this, dialog));
                accountRadioButton.setOnClickListener(new OptionTwoClickListener(this, dialog));
                break;
            case "user.info":
                final EditText phoneEditText = view.findViewById(R.id.dlg_info_phone_et);
                // The phone field is watched while typing. A missing phone is prefilled with the
                // phone_code string and the cursor placed after it.
                phoneEditText.addTextChangedListener(new PhoneInputWatcher(this, phoneEditText));
                final EditText nameEditText = view.findViewById(R.id.dlg_info_name_et);
                if (app.profile.getUserFullName() != null) {
                    nameEditText.setText(app.profile.getUserFullName());
                }
                if (app.profile.getPhoneNumber() != null) {
                    phoneEditText.setText(app.profile.getPhoneNumber());
                } else {
                    phoneEditText.setText(getString(R.string.phone_code));
                    phoneEditText.setSelection(phoneEditText.length());
                }
                // Setting a listener on the shown AlertDialog's positive button replaces the
                // default one that dismisses on every press, so InputConfirmClickListener decides
                // when the dialog closes.
                AlertDialog ai = (AlertDialog) dialog.getDialog();
                if (ai != null) {
                    Button b = ai.getButton(DialogInterface.BUTTON_POSITIVE);
                    b.setOnClickListener(new InputConfirmClickListener(this, nameEditText, phoneEditText, ai));
                }
                break;
            case "user.sign.bonus":
                // The platform's alertTitle id is looked up by name. The title or message view may
                // be absent, so each is null-checked before being centred.
                int titleId = getResources().getIdentifier("alertTitle", "id", "android");
                TextView titleView = (TextView) dialog.getDialog().findViewById(titleId);
                TextView messageView = (TextView) dialog.getDialog().findViewById(android.R.id.message);
                if (titleView != null) {
                    titleView.setGravity(Gravity.CENTER);
                }
                if (messageView != null) {
                    messageView.setGravity(Gravity.CENTER);
                    messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
                break;
        }
    }


    @Override
    public void onDialogPositive(android.support.v4.app.DialogFragment dialog, View dialogView) {
        // Positive-button actions, dispatched on the same tags as onDialogShow; for order.no.car
        // the only action is cancelling notification 133.
        switch (dialog.getTag()) {
            case "order.cancel":
                cancelOrder();
                break;
            case "order.no.car":
                app.cancelNotification(133);
                break;
            case "order.route.empty":
                // With no stops at all the search opens for the departure (number 0); otherwise it
                // opens for the first destination (number 1).
                if (routeItems.size() == 0) {
                    startActivity(new Intent(getContext(), SearchActivity.class).putExtra("number", 0));
                } else {
                    startActivity(new Intent(getContext(), SearchActivity.class).putExtra("number", 1));
                }
                break;
            case "order.time":
                // Reads the pickers back from the dialog view. The month stays 0-based, which
                // Calendar.set also expects.
                final int day = ((DatePicker) dialogView.findViewById(R.id.dlg_datePicker)).getDayOfMonth();
                final int month = ((DatePicker) dialogView.findViewById(R.id.dlg_datePicker)).getMonth();
                int hour, minute;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    hour = ((TimePicker) dialogView.findViewById(R.id.dlg_timePicker)).getCurrentHour();
                    minute = ((TimePicker) dialogView.findViewById(R.id.dlg_timePicker)).getCurrentMinute();
                } else {
                    hour = ((TimePicker) dialogView.findViewById(R.id.dlg_timePicker)).getHour();
                    minute = ((TimePicker) dialogView.findViewById(R.id.dlg_timePicker)).getMinute();
                }
                Calendar c = Calendar.getInstance();
                c.set(((DatePicker) dialogView.findViewById(R.id.dlg_datePicker)).getYear(), month, day, hour, minute, 0);
                long calendarTime = c.getTimeInMillis();
                Locale locale;
                // A language value of -1 follows the device's language. Any other value is an
                // index into the language_codes array.
                if (app.profile.getLanguage() == -1) {
                    locale = new Locale(Locale.getDefault().getLanguage());
                } else {
                    String[] languageCodes = getResources().getStringArray(R.array.language_codes);
                    locale = new Locale(languageCodes[app.profile.getLanguage()]);
                }
                // Pads the hour and minute to two digits, so a pick of 9 and 5 is shown as 09:05.
                String hourText = String.valueOf(hour);
                if (hourText.length() == 1) {
                    hourText = "0" + hourText;
                }
                String minuteText = String.valueOf(minute);
                if (minuteText.length() == 1) {
                    minuteText = "0" + minuteText;
                }
                // Builds a label such as '7 <month name> <order_at> 09:05' for the time button,
                // then marks a pre-order, stores its millis and broadcasts action 7.
                orderTimeText = day + " " + App.getMonthName(month, locale) + " " + getString(R.string.order_at) + " " + hourText + ":" + minuteText;
                isPreOrder = true;
                orderTimeMillis = calendarTime;
                sendBroadcastAction(7);
                break;
            case "order.tips":
                EditText tipsEditText = dialogView.findViewById(R.id.dlg_tip_et);
                // Empty text, or a value of 0 or less, stores a tip of 0; otherwise the parsed
                // number is stored. Action 8 is broadcast in both cases.
                if (!TextUtils.isEmpty(tipsEditText.getText()) && Integer.parseInt(tipsEditText.getText().toString()) > 0) {
                    app.profile.setTipsSum(Integer.parseInt(tipsEditText.getText().toString()));
                } else {
                    app.profile.setTipsSum(0);
                }
                sendBroadcastAction(8);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDialogNegative(android.support.v4.app.DialogFragment dialog, View dialogView) {
    }

    @Override
    public void onClick(View v) {
        // Route buttons open SearchActivity with the route index to fill as the number extra.
        // Delete buttons remove that index from both route lists and mark the cost as stale.
        switch (v.getId()) {
            case R.id.order_departure_bt:
                startActivity(new Intent(getContext(), SearchActivity.class).putExtra("number", 0));
                break;
            case R.id.order_second_bt:
                startActivity(new Intent(getContext(), SearchActivity.class).putExtra("number", 1));
                break;
            case R.id.order_action_second_bt:
                // While the third row is hidden, the second row's action button adds a third stop.
                // Once that row shows, the same button deletes stop 1 and every later stop moves
                // down one index.
                if (getActivity().findViewById(R.id.order_third_tr).getVisibility() == View.GONE) {
                    startActivity(new Intent(getContext(), SearchActivity.class).putExtra("number", 2));
                } else {
                    routeItems.remove(1);
                    routePlaces.remove(1);
                    routeChanged = true;
                    sendBroadcastAction(8);
                }
                break;
            case R.id.order_third_bt:
                startActivity(new Intent(getContext(), SearchActivity.class).putExtra("number", 2));
                break;
            case R.id.order_add_third_bt:
                startActivity(new Intent(getContext(), SearchActivity.class).putExtra("number", 3));
                break;
            case R.id.order_del_third_bt:
                // Hides the third row and switches the second row's icon back to the add icon, the
                // reverse of what bindOrderView does when a third stop exists. The lists are
                // trimmed only if a third stop was stored.
                getActivity().findViewById(R.id.order_third_tr).setVisibility(View.GONE);
                final Drawable img2 = android.support.v4.content.ContextCompat.getDrawable(getContext(), R.drawable.ic_action_new);
                Button secondDeleteButton = getActivity().findViewById(R.id.order_action_second_bt);
                secondDeleteButton.setCompoundDrawablesWithIntrinsicBounds(null, img2, null, null);
                if (routeItems.size() > 2) {
                    routeItems.remove(2);
                    routePlaces.remove(2);
                    routeChanged = true;
                    sendBroadcastAction(8);
                }
                break;
            case R.id.order_fourth_bt:
                startActivity(new Intent(getContext(), SearchActivity.class).putExtra("number", 3));
                break;
            case R.id.order_add_fourth_bt:
                startActivity(new Intent(getContext(), SearchActivity.class).putExtra("number", 4));
                break;
            case R.id.order_del_fourth_bt:
                // Deleting the fourth stop shows the add-third button again, matching
                // bindOrderView, which hides that button while a fourth stop exists.
                getActivity().findViewById(R.id.order_add_third_bt).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.order_fourth_tr).setVisibility(View.GONE);
                if (routeItems.size() > 3) {
                    routeItems.remove(3);
                    routePlaces.remove(3);
                    routeChanged = true;
                    sendBroadcastAction(8);
                }
                break;
            case R.id.order_fifth_bt:
                startActivity(new Intent(getContext(), SearchActivity.class).putExtra("number", 4));
                break;
            case R.id.order_del_fifth_bt:
                getActivity().findViewById(R.id.order_add_fourth_bt).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.order_fifth_tr).setVisibility(View.GONE);
                if (routeItems.size() > 4) {
                    routeItems.remove(4);
                    routePlaces.remove(4);
                    routeChanged = true;
                    sendBroadcastAction(8);
                }
                break;
            case R.id.order_order_bt:
                // Ordering needs both a phone and a name; without them the contact dialog opens
                // instead.
                if (app.profile.getPhoneNumber() != null && app.profile.getUserFullName() != null) {
                    if (app.profile.getPayMethod() == 1) {
                        // For bonus payment the cost is the text before the first space in
                        // costText, so '85 ...' gives 85.0. With no cost yet the cost is
                        // Double.MAX_VALUE, the balance check fails and the low-bonus toast shows.
                        Double cost = costText == null ? Double.MAX_VALUE : Double.valueOf(costText.substring(0, costText.indexOf(" ")));
                        if (cost <= app.profile.getBonuses()) {
                            submitOrder();
                        } else {
                            // isAdded guards getString and getContext, which need a fragment
                            // attached to an activity.
                            if (isAdded()) {
                                Toast.makeText(getContext(), getString(R.string.pay_bonuses_low), Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        submitOrder();
                    }
                } else {
                    showUserInfoDialog();
                }
                break;
            case R.id.order_cost_bt:
                // Tips are edited next to the cost, so the dialog opens only with at least two
                // stops; otherwise the empty-route dialog asks for a route.
                if (routeItems.size() > 1) {
                    ConfirmDialog.newInstance(app.getString(R.string.order_cost),
                            app.getString(R.string.tariffs_save),
                            R.layout.dialog_tip).show(getFragmentManager(), "order.tips");
                } else {
                    showEmptyRouteDialog();
                }
                break;
            case R.id.order_tariff_bt:
                startActivity(new Intent(getContext(), TariffActivity.class));
                break;
            case R.id.order_pay_method_bt:
                ConfirmDialog.newInstance(app.getString(R.string.order_pay_method),
                        null, R.layout.dialog_payment).show(getFragmentManager(), "order.pay.method");
                break;
            case R.id.order_user_info_bt:
                // Guests enter contact data in the dialog, and signed-in users go to the profile
                // screen.
                if (app.profile.getUserName().equals("guest")) {
                    showUserInfoDialog();
                } else {
                    startActivity(new Intent(getContext(), ProfileActivity.class));
                }
                break;
            case R.id.order_datetime_bt:
                ConfirmDialog.newInstance(app.getString(R.string.order_time_title),
                        null,
                        app.getString(R.string.dlg_confirmTime),
                        app.getString(R.string.dlg_cancel),
                        app.getString(R.string.order_time_now),
                        R.layout.dialog_time_picker).show(getFragmentManager(), "order.time");
                break;
            case R.id.status_call_driver_bt:
                // Opens the dialer with the driver phone stored by applyOrderStatus; ACTION_DIAL
                // fills in the number but does not place the call.
                Uri driver = Uri.parse(String.format("tel:%s", statusModel.getDriverPhone()));
                startActivity(new Intent(Intent.ACTION_DIAL, driver));
                break;
            case R.id.status_call_dispatcher_bt:
                Uri dispatcher = Uri.parse("tel:5550100");
                startActivity(new Intent(Intent.ACTION_DIAL, dispatcher));
                break;
            // Both cancel buttons ask for confirmation; cancelOrder then runs from
            // onDialogPositive on the order.cancel tag.
            case R.id.status_cancel_bt2:
            case R.id.status_cancel_bt:
                ConfirmDialog.newInstance(getString(R.string.dlg_cancel_order),
                        getString(R.string.dlg_confirm),
                        getString(R.string.dlg_cancel)).show(getFragmentManager(), "order.cancel");
                break;
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Reads the last fused location once connected. If one exists, the route is empty and no
        // lookup was requested, the street at that point is searched.
        lastLocation = com.google.android.gms.location.LocationServices.FusedLocationApi.getLastLocation(apiClient);
        if (lastLocation != null && routeItems.size() == 0 && !locationRequested) {
            loadAddress(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onLocationChanged(Location arg0) {
        // Only stores the new position; nothing in this class reacts to it.
        lastLocation = arg0;
    }

    final void refreshHistory() {
        try {
            // Shows the history spinner and schedules HistoryRefreshStopper 1500 ms later on the
            // uptime clock. The try catches any failure from the lookup, for example when the
            // history layout is not on screen.
            PullToRefreshLayout ptrLayout = getActivity().findViewById(R.id.ptr_layout_history);
            ptrLayout.setRefreshing(true);
            handler.postAtTime(new HistoryRefreshStopper(this), SystemClock.uptimeMillis() + 1500);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Guests have no server history. For other users every execution status is requested by
        // passing '*' URL-encoded, and the reply goes to HistoryListCallback or
        // HistoryClearCallback.
        if (!app.profile.getUserName().equals("guest")) {
            String sRequestData = null;
            try {
                // UTF-8 is a charset every Java platform must support, so the catch is not
                // expected to run; the request data would stay null if it did.
                sRequestData = String.format("executionStatus=%s", URLEncoder.encode("*", "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            app.getApiClient().getHistory(sRequestData, new HistoryListCallback(this), new HistoryClearCallback(this));
        }
    }

    private void buildApiClient() {
        // Built once with only connection callbacks, so onConnected is where the location is read.
        // connect and disconnect follow onStart and onStop.
        if (apiClient == null) {
            apiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(getContext())
                    .addConnectionCallbacks(this)
                    .addApi(com.google.android.gms.location.LocationServices.API)
                    .build();
        }
    }

    private void showUserInfoDialog() {
        ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.user_info),
                null,
                getString(R.string.dlg_confirm),
                getString(R.string.dlg_cancel),
                R.layout.dialog_user_info);
        dialog.show(getFragmentManager(), "user.info");
    }

    /**
     * Asks the user to pick a route; its positive button opens the search through the
     * order.route.empty branch.
     */
    private void showEmptyRouteDialog() {
        ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.order_empty),
                getString(R.string.dlg_choose),
                getString(R.string.dlg_cancel));
        dialog.show(getFragmentManager(), "order.route.empty");
    }

    public void requestOrderCost() {
        // Cost is requested only for a route with at least two stops. A pre-order sends its time
        // as local time without a zone in the yyyy-MM-dd'T'HH:mm:ss pattern, and an immediate
        // order sends null.
        if (routeItems.size() >= 2) {
            String times = null;
            if (isPreOrder) {
                DateFormat date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                Date calendarTime = new Date();
                calendarTime.setTime(orderTimeMillis);
                times = date.format(calendarTime);
            }
            // The whole routeItems list goes as one JSON string, with the departure's house number
            // as the entrance. The reply goes to OrderCostCallback and errors go to
            // CostErrorCallback.
            com.google.gson.Gson gs = new com.google.gson.GsonBuilder().create();
            String entrance = routePlaces.get(0).getNumber();
            app.getApiClient().getCost(isPreOrder, times, gs.toJson(routeItems), entrance, new OrderCostCallback(this), new CostErrorCallback(this));
        }
    }

    final void submitOrder() {
        // A new order is sent when no order uid is stored or repeat search is on. Otherwise the
        // existing order's status is loaded instead of sending a second order.
        if (app.profile.getDispatchingOrderUid() == null || repeatSearch) {
            if (routeItems.size() > 1) {
                String times = null;
                if (isPreOrder) {
                    DateFormat date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                    Date calendarTime = new Date();
                    calendarTime.setTime(orderTimeMillis);
                    times = date.format(calendarTime);
                }
                String summary;
                // When present, the comment is put before the tariff summary with ', ' between
                // them; tariffSummary comes from the most recent bindOrderView.
                if (orderComment != null) {
                    summary = String.format("%s, %s", orderComment, tariffSummary);
                } else {
                    summary = tariffSummary;
                }
                com.google.gson.Gson gs = new com.google.gson.GsonBuilder().create();
                String entrance = routePlaces.get(0).getNumber();
                app.getApiClient().makeOrder(isPreOrder, times, summary, gs.toJson(routeItems), entrance, new OrderDoneCallback(this), new OrderErrorCallback(this));
            } else {
                showEmptyRouteDialog();
            }
        } else {
            loadOrderInfo();
        }
    }

    private void loadAddress(LatLng latLng) {
        // The address found for the point goes to GeoStreetCallback, and errors go to a callback
        // that shows a toast.
        app.getApiClient().searchByLocation(latLng, new GeoStreetCallback(this), new ToastErrorCallback(this));
    }

    private void loadBonusReport() {
        app.getApiClient().getBonusReport(new BonusCallback(this), new BonusErrorCallback(this));
    }

    // Moves the time picker back to the allowed time when the chosen date and time lie in the past
    void adjustPickerTime(DatePicker datePicker, TimePicker timePicker, DateTime time, int hour, int minute) {
        // Builds the picked moment in the current year at the given hour and minute, with seconds
        // set to zero.
        Calendar c = Calendar.getInstance();
        c.set(c.get(Calendar.YEAR), datePicker.getMonth(), datePicker.getDayOfMonth(), hour, minute, 0);
        long calendarTime = c.getTimeInMillis();
        // If the stored pre-order time has already passed, the fallback becomes now instead of the
        // passed-in time.
        if (orderTimeMillis < System.currentTimeMillis()) {
            time = new DateTime(System.currentTimeMillis());
        }
        // Only a moment in the past is corrected. At 14:30, picking 14:10 today puts the picker
        // back to 14:30, or to a later stored pre-order time.
        if (calendarTime < System.currentTimeMillis()) {
            timePicker.setCurrentHour(time.getHourOfDay());
            timePicker.setCurrentMinute(time.getMinuteOfHour());
        }
    }

    final void refreshStatus() {
        try {
            // The status spinner is shown only when the status page is laid out, and
            // StatusRefreshRunnable is scheduled 1500 ms later to stop it.
            if (getActivity().findViewById(R.id.ptr_layout_status) != null) {
                PullToRefreshLayout ptrLayout = getActivity().findViewById(R.id.ptr_layout_status);
                ptrLayout.setRefreshing(true);
                handler.postAtTime(new StatusRefreshRunnable(this), SystemClock.uptimeMillis() + 1500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no stored order uid, the open flag is cleared locally and action 12 is broadcast
        // without a server call. With a uid, the server status goes to OrderStatusCallback.
        if (app.profile.getDispatchingOrderUid() == null) {
            hasOpenOrder = false;
            sendBroadcastAction(12);
        } else {
            app.getApiClient().getOrderStatus(new OrderStatusCallback(this), new ErrorStatusCallback(this));
        }
    }

    void applyOrderStatus(JSONObject result) {
        try {
            // A close_reason of 0 or more means the order has ended. A value below 0 means it is
            // still open, and its fields are copied into statusModel.
            if (result.getInt("close_reason") > -1) {
                sendBroadcastAction(12);
                // clearOrderState sets the uid to null, so the check below passes afterwards and
                // submitOrder sends a fresh order. With retrying set, clearOrderState also keeps
                // the route and options for it.
                clearOrderState();
                hasOpenOrder = false;
                if (retrying && app.profile.getDispatchingOrderUid() == null) {
                    submitOrder();
                }
            } else {
                // getString returns the text 'null' for a JSON null, which here means an immediate
                // order and is shown as order_car plus order_quickly. Any other value is parsed by
                // Joda as ISO time and shown in the 'EEE, dd MMM HH:mm' pattern.
                if (result.getString("required_time").equals("null")) {
                    statusModel.setRequiredTime(getString(R.string.order_car) + " " + getString(R.string.order_quickly));
                } else {
                    DateTime joda = new DateTime(result.getString("required_time"));
                    SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM HH:mm", Locale.getDefault());
                    statusModel.setRequiredTime(sdf.format(joda.toDate()));
                }

                JSONObject jsonObjectStart = result.getJSONObject("route_address_from");
                JSONObject jsonObjectFinish = result.getJSONObject("route_address_to");
                String streetStart = jsonObjectStart.getString("name");
                // A house number that reads 'null' is left off; otherwise it follows the street
                // after a comma.
                if (!jsonObjectStart.getString("number").equals("null"))
                    streetStart += ", " + jsonObjectStart.get("number");
                statusModel.setRouteFrom(streetStart);
                String streetFinish = jsonObjectFinish.getString("name");
                if (!jsonObjectFinish.getString("number").equals("null"))
                    streetFinish += ", " + jsonObjectFinish.get("number");
                statusModel.setRouteTo(streetFinish);
                statusModel.setCost(result.getDouble("order_cost"));
                statusModel.setDriverPhone(result.getString("driver_phone"));
                statusModel.setCurrency(result.getString("currency"));

                // A car description means a car was assigned, so the search task is cancelled and
                // repeat search is turned off in the profile.
                if (!result.isNull("order_car_info")) {
                    statusModel.setCarInfo(result.getString("order_car_info"));
                    if (statusSearchTask != null) {
                        statusSearchTask.cancel(true);
                    }
                    app.profile.setRepeatSearchCar(false);
                }
                hasOpenOrder = true;
            }
        } catch (JSONException e) {
            try {
                applyOrderStatus(result.getJSONObject("history"));
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    private void loadOrderInfo() {
        // Used by submitOrder when an order uid already exists. The status goes to
        // OrderCloseCallback instead of the usual status callback.
        app.getApiClient().getOrderStatus(new OrderCloseCallback(this), new StatusRefreshCallback(this));
    }

    private void cancelOrder() {
        // Cancelling switches repeat search off, both in the profile and in the static copy,
        // before the cancel request goes out.
        app.profile.setRepeatSearchCarCb(false);
        repeatSearch = false;
        app.getApiClient().cancelOrder(new CancelResultCallback(this), new CancelErrorCallback(this));
    }

    final void clearOrderState() {
        // A bonus report request is sent for non-guest users.
        if (!app.profile.getUserName().equals("guest")) {
            app.getApiClient().getBonusReport(new IgnoreBonusCallback(this), new IgnoreErrorCallback(this));
        }

        // Tariff, options, tip, route and comment are reset only when the profile asks for it and
        // no retry is under way, because a retry resubmits the same route.
        if (app.profile.getResetAdditionalSettings() && !retrying) {
            app.profile.setTariff(0);
            app.profile.setBaggage(false);
            app.profile.setAnimal(false);
            app.profile.setConditioner(false);
            app.profile.setCourier(false);
            app.profile.setTerminal(false);
            app.profile.setReceipt(false);
            app.profile.setTipsSum(0);
            routeItems.clear();
            routePlaces.clear();
            orderComment = null;
        }
        // The order uid, car delay, timeout and order time are cleared in every case, and every
        // statusModel field is set to null, which needs statusModel already set by bindStatusView.
        // Action 8 is broadcast last.
        app.profile.setDispatchingOrderUid(null);
        app.profile.setCarDelay(0);
        app.profile.setCarTimeout(0);
        app.profile.setOrderTime(0L);
        statusModel.setCost(null);
        statusModel.setCurrency(null);
        statusModel.setCarInfo(null);
        statusModel.setRequiredTime(null);
        statusModel.setRouteFrom(null);
        statusModel.setRouteTo(null);
        statusModel.setDriverPhone(null);
        sendBroadcastAction(8);
    }

    void bindStatusView(final View view) {
        // statusModel lives in a fragment found by the tag 'Status' in the activity's platform
        // fragment manager. A holder is added only when none is found and no model is held yet, so
        // an existing model is kept otherwise.
        StatusHolderFragment statusHolderFragment = (StatusHolderFragment) getActivity().getFragmentManager().findFragmentByTag("Status");
        if (statusHolderFragment != null) {
            statusModel = statusHolderFragment.getStatusModel();
        } else {
            if (statusModel == null) {
                statusHolderFragment = new StatusHolderFragment();
                getActivity().getFragmentManager().beginTransaction().add(statusHolderFragment, "Status").commit();
                statusModel = statusHolderFragment.getStatusModel();
            }
        }

        TextView titleView = view.findViewById(R.id.status_progress_title);
        TextView timeView = view.findViewById(R.id.status_order_time_tv);
        TextView fromView = view.findViewById(R.id.status_route_from_tv);
        TextView toView = view.findViewById(R.id.status_route_to_tv);
        TextView infoView = view.findViewById(R.id.status_pay_info_tv);
        TextView assignedCarView = view.findViewById(R.id.status_order_assigned_car);
        TextView autoInfoView = view.findViewById(R.id.status_auto_tv);

        // The checkbox shows the static repeatSearch flag, and changes to it go to
        // CheckedChangeListener.
        CheckBox repeatSearchCb = view.findViewById(R.id.status_repeat_search);
        repeatSearchCb.setChecked(repeatSearch);
        repeatSearchCb.setOnCheckedChangeListener(new CheckedChangeListener(this));

        Button statusCallDispatcherButton = view.findViewById(R.id.status_call_dispatcher_bt);
        Button statusCallDriverButton = view.findViewById(R.id.status_call_driver_bt);
        Button statusCancelButton = view.findViewById(R.id.status_cancel_bt);
        Button statusCancelButton2 = view.findViewById(R.id.status_cancel_bt2);

        statusCallDispatcherButton.setOnClickListener(this);
        statusCallDriverButton.setOnClickListener(this);
        statusCancelButton.setOnClickListener(this);
        statusCancelButton2.setOnClickListener(this);

        // The open-order panel shows only when an order uid is stored and the last status reported
        // the order as open.
        if (app.profile.getDispatchingOrderUid() != null && hasOpenOrder) {
            view.findViewById(R.id.open_order_ll).setVisibility(View.VISIBLE);
            statusCancelButton.setVisibility(View.VISIBLE);
            view.findViewById(R.id.separator).setVisibility(View.VISIBLE);
            statusCallDriverButton.setVisibility(View.GONE);
            view.findViewById(R.id.status_empty_tv).setVisibility(View.GONE);

            timeView.setText(statusModel.getRequiredTime());
            fromView.setText(statusModel.getRouteFrom());
            toView.setText(statusModel.getRouteTo());
            infoView.setText(String.format("%s %s", statusModel.getCost(), statusModel.getCurrency()));
            // No car info means the search is still running: a 75 dp header, the first cancel
            // button, the progress bar and the repeat-search box. With a car, a 130 dp header, the
            // second cancel button, the driver call button and the car details are shown.
            if (statusModel.getCarInfo() == null) {
                RelativeLayout rl = view.findViewById(R.id.rl);
                // applyDimension converts 75 dp to pixels by screen density, so a density of 2.0
                // gives 150 px.
                int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, getResources().getDisplayMetrics());
                rl.getLayoutParams().height = pixels;
                statusCancelButton.setVisibility(View.VISIBLE);
                statusCancelButton2.setVisibility(View.GONE);
                assignedCarView.setVisibility(View.GONE);
                view.findViewById(R.id.status_car_rl).setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                view.findViewById(R.id.status_progress).setVisibility(View.VISIBLE);
                view.findViewById(R.id.status_repeat_search).setVisibility(View.VISIBLE);
                // With repeat search on and neither task running, a zero car delay starts the
                // search task at once and any other delay starts the delay task. Both run on the
                // thread pool executor, so they do not queue behind other AsyncTasks.
                if (app.profile.getRepeatSearchCar() && statusSearchTask == null && preOrderDelayTask == null) {
                    if (app.profile.getCarDelay() == 0) {
                        try {
                            statusSearchTask = new OrderWaitTask(this);
                            statusSearchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        preOrderDelayTask = new ProgressTask(this);
                        preOrderDelayTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    }
                }
            } else {
                // Broadcasts action 15 once a car is assigned.
                sendBroadcastAction(15);
                RelativeLayout rl = view.findViewById(R.id.rl);
                int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, getResources().getDisplayMetrics());
                rl.getLayoutParams().height = pixels;
                statusCancelButton.setVisibility(View.GONE);
                statusCancelButton2.setVisibility(View.VISIBLE);
                statusCallDriverButton.setVisibility(View.VISIBLE);
                assignedCarView.setVisibility(View.VISIBLE);
                view.findViewById(R.id.status_car_rl).setVisibility(View.VISIBLE);
                autoInfoView.setText(statusModel.getCarInfo());
                titleView.setVisibility(View.GONE);
                view.findViewById(R.id.status_progress).setVisibility(View.GONE);
                view.findViewById(R.id.status_repeat_search).setVisibility(View.GONE);
            }
            // With an order time stored, the title shows the search text, or, while the delay task
            // exists, the start time: the order time plus the car delay in seconds times 1000. A
            // 600 s delay moves the start 10 minutes later.
            if (app.profile.getOrderTime() > 0) {
                if (preOrderDelayTask == null) titleView.setText(getString(R.string.status_car_search));
                else {
                    titleView.setText(getString(R.string.status_for_search_start,
                            new SimpleDateFormat("EEE, dd MMM HH:mm", Locale.getDefault()).
                                    format(app.profile.getOrderTime() + (app.profile.getCarDelay() * 1000))));
                }
            }
        } else {
            view.findViewById(R.id.open_order_ll).setVisibility(View.GONE);
            view.findViewById(R.id.separator).setVisibility(View.GONE);
            view.findViewById(R.id.status_cancel_bt).setVisibility(View.GONE);
            view.findViewById(R.id.status_call_driver_bt).setVisibility(View.GONE);
            view.findViewById(R.id.status_empty_tv).setVisibility(View.VISIBLE);
        }
        // Pull-to-refresh on the status page calls the shared refreshListener; the setup is redone
        // on every bind.
        PullToRefreshLayout ptrStatus = view.findViewById(R.id.ptr_layout_status);
        uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh.from(getActivity()).allChildrenArePullable()
                .listener(refreshListener)
                .setup(ptrStatus);
    }

    void bindOrderView(View view) {
        // Binds every route and option button to onClick, then rebuilds each label from the static
        // route, the profile and costText.
        Button departureButton = view.findViewById(R.id.order_departure_bt);
        Button secondButton = view.findViewById(R.id.order_second_bt);
        Button secondActionButton = view.findViewById(R.id.order_action_second_bt);
        Button thirdButton = view.findViewById(R.id.order_third_bt);
        Button thirdDeleteButton = view.findViewById(R.id.order_del_third_bt);
        Button thirdAddButton = view.findViewById(R.id.order_add_third_bt);
        Button fourthButton = view.findViewById(R.id.order_fourth_bt);
        Button fourthDeleteButton = view.findViewById(R.id.order_del_fourth_bt);
        Button fourthAddButton = view.findViewById(R.id.order_add_fourth_bt);
        Button fifthButton = view.findViewById(R.id.order_fifth_bt);
        Button fifthDeleteButton = view.findViewById(R.id.order_del_fifth_bt);
        Button fifthAddButton = view.findViewById(R.id.order_add_fifth_bt);
        Button dateTimeButton = view.findViewById(R.id.order_datetime_bt);
        Button tariffButton = view.findViewById(R.id.order_tariff_bt);
        Button payMethodButton = view.findViewById(R.id.order_pay_method_bt);
        Button userInfoButton = view.findViewById(R.id.order_user_info_bt);
        orderButton = view.findViewById(R.id.order_order_bt);
        Button costButton = view.findViewById(R.id.order_cost_bt);

        departureButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
        secondActionButton.setOnClickListener(this);
        thirdButton.setOnClickListener(this);
        thirdDeleteButton.setOnClickListener(this);
        thirdAddButton.setOnClickListener(this);
        fourthButton.setOnClickListener(this);
        fourthDeleteButton.setOnClickListener(this);
        fourthAddButton.setOnClickListener(this);
        fifthButton.setOnClickListener(this);
        fifthDeleteButton.setOnClickListener(this);
        fifthAddButton.setOnClickListener(this);
        dateTimeButton.setOnClickListener(this);
        tariffButton.setOnClickListener(this);
        payMethodButton.setOnClickListener(this);
        userInfoButton.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        costButton.setOnClickListener(this);

        // A stop label is the place name plus a second line with the house number when there is
        // one. An empty slot shows a two-line placeholder.
        String departureText;
        if (!routeItems.isEmpty()) {
            departureText = routePlaces.get(0).getName();
            if (routePlaces.get(0).getNumber() != null) {
                departureText += String.format("\n%s", routePlaces.get(0).getNumber());
            }
        } else {
            departureText = String.format("%s\n%s", getString(R.string.order_departure), getString(R.string.order_unselected));
        }
        // Text from the first line break onward is drawn at 70% size in gray, so 'Street\n12'
        // keeps 'Street' at full size. A one-line label is set without spans.
        int departureBreak = departureText.indexOf("\n");
        if (departureBreak >= 0) {
            SpannableString departureSpan = new SpannableString(departureText);
            departureSpan.setSpan(new RelativeSizeSpan(0.7f), departureBreak, departureText.length(), 0);
            departureSpan.setSpan(new ForegroundColorSpan(Color.GRAY), departureBreak, departureText.length(), 0);
            departureButton.setText(departureSpan);
        } else {
            departureButton.setText(departureText);
        }

        String secondText;
        if (routeItems.size() > 1) {
            view.findViewById(R.id.order_action_second_bt).setVisibility(View.VISIBLE);
            secondText = routePlaces.get(1).getName();
            if (routePlaces.get(1).getNumber() != null) {
                secondText += String.format("\n%s", routePlaces.get(1).getNumber());
            }
        } else {
            secondText = String.format("%s\n%s", getString(R.string.order_destination), getString(R.string.order_unselected));
        }
        int secondBreak = secondText.indexOf("\n");
        if (secondBreak >= 0) {
            SpannableString secondSpan = new SpannableString(secondText);
            secondSpan.setSpan(new RelativeSizeSpan(0.7f), secondBreak, secondText.length(), 0);
            secondSpan.setSpan(new ForegroundColorSpan(Color.GRAY), secondBreak, secondText.length(), 0);
            secondButton.setText(secondSpan);
        } else {
            secondButton.setText(secondText);
        }

        String thirdText;
        // A third stop shows its row and its delete and add buttons, and turns the second row's
        // action icon into the remove icon. onClick decides between add and remove by the third
        // row's visibility.
        if (routeItems.size() > 2) {
            view.findViewById(R.id.order_third_tr).setVisibility(View.VISIBLE);
            view.findViewById(R.id.order_del_third_bt).setVisibility(View.VISIBLE);
            view.findViewById(R.id.order_add_third_bt).setVisibility(View.VISIBLE);
            final Drawable removeImage = android.support.v4.content.ContextCompat.getDrawable(getContext(), R.drawable.ic_action_remove);
            Button secondRemoveButton = getActivity().findViewById(R.id.order_action_second_bt);
            secondRemoveButton.setCompoundDrawablesWithIntrinsicBounds(null, removeImage, null, null);
            thirdText = routePlaces.get(2).getName();
            if (routePlaces.get(2).getNumber() != null) {
                thirdText += String.format("\n%s", routePlaces.get(2).getNumber());
            }
        } else {
            thirdText = String.format("%s\n%s", getString(R.string.order_destination), getString(R.string.order_unselected));
        }
        int thirdBreak = thirdText.indexOf("\n");
        if (thirdBreak >= 0) {
            SpannableString thirdSpan = new SpannableString(thirdText);
            thirdSpan.setSpan(new RelativeSizeSpan(0.7f), thirdBreak, thirdText.length(), 0);
            thirdSpan.setSpan(new ForegroundColorSpan(Color.GRAY), thirdBreak, thirdText.length(), 0);
            thirdButton.setText(thirdSpan);
        } else {
            thirdButton.setText(thirdText);
        }

        String fourthText;
        // A fourth stop hides the add-third button and shows the fourth row; a fifth stop does the
        // same with the add-fourth button.
        if (routeItems.size() > 3) {
            view.findViewById(R.id.order_add_third_bt).setVisibility(View.GONE);
            view.findViewById(R.id.order_fourth_tr).setVisibility(View.VISIBLE);
            view.findViewById(R.id.order_del_fourth_bt).setVisibility(View.VISIBLE);
            view.findViewById(R.id.order_add_fourth_bt).setVisibility(View.VISIBLE);
            fourthText = routePlaces.get(3).getName();
            if (routePlaces.get(3).getNumber() != null) {
                fourthText += String.format("\n%s", routePlaces.get(3).getNumber());
            }
        } else {
            fourthText = String.format("%s\n%s", getString(R.string.order_destination), getString(R.string.order_unselected));
        }
        int fourthBreak = fourthText.indexOf("\n");
        if (fourthBreak >= 0) {
            SpannableString fourthSpan = new SpannableString(fourthText);
            fourthSpan.setSpan(new RelativeSizeSpan(0.7f), fourthBreak, fourthText.length(), 0);
            fourthSpan.setSpan(new ForegroundColorSpan(Color.GRAY), fourthBreak, fourthText.length(), 0);
            fourthButton.setText(fourthSpan);
        } else {
            fourthButton.setText(fourthText);
        }

        String fifthText;
        if (routeItems.size() > 4) {
            view.findViewById(R.id.order_add_fourth_bt).setVisibility(View.GONE);
            view.findViewById(R.id.order_fifth_tr).setVisibility(View.VISIBLE);
            view.findViewById(R.id.order_del_fifth_bt).setVisibility(View.VISIBLE);
            fifthText = routePlaces.get(4).getName();
            if (routePlaces.get(4).getNumber() != null) {
                fifthText += String.format("\n%s", routePlaces.get(4).getNumber());
            }
        } else {
            fifthText = String.format("%s\n%s", getString(R.string.order_destination), getString(R.string.order_unselected));
        }
        int fifthBreak = fifthText.indexOf("\n");
        if (fifthBreak >= 0) {
            SpannableString fifthSpan = new SpannableString(fifthText);
            fifthSpan.setSpan(new RelativeSizeSpan(0.7f), fifthBreak, fifthText.length(), 0);
            fifthSpan.setSpan(new ForegroundColorSpan(Color.GRAY), fifthBreak, fifthText.length(), 0);
            fifthButton.setText(fifthSpan);
        } else {
            fifthButton.setText(fifthText);
        }

        String timeText;
        // Pre-orders show orderTimeText from the time dialog, and immediate orders show the
        // quickly text.
        if (isPreOrder) {
            timeText = String.format("%s\n%s %s", getString(R.string.order_pre_order), getString(R.string.order_car), orderTimeText);
        } else {
            timeText = String.format("%s\n%s %s", getString(R.string.order_now), getString(R.string.order_car), getString(R.string.order_quickly));
        }
        int timeBreak = timeText.indexOf("\n");
        SpannableString timeSpan = new SpannableString(timeText);
        timeSpan.setSpan(new RelativeSizeSpan(0.7f), timeBreak, timeText.length(), 0);
        dateTimeButton.setText(timeSpan);

        // The tariff label is 'tariff\nname "tariff", ' followed by each chosen option as
        // '"option", '. With a tip of 20 and baggage the options read '20 ₴ "tips", "baggage"'
        // once the trailing ', ' is cut.
        String tariffText = String.format("%s\n%s \"%s\", ", getString(R.string.order_tariff), getString(R.string.tariffs_name),
                getResources().getStringArray(R.array.tariffs)[app.profile.getTariff()]);
        String options = "";
        if (app.profile.getTipsSum() > 0) {
            options = String.format(Locale.getDefault(), "%d \u20b4 \"%s\", ", app.profile.getTipsSum(),
                    getString(R.string.tariffs_tips).toLowerCase());
        }
        if (app.profile.getBaggage()) {
            options += String.format("\"%s\", ", getString(R.string.tariffs_baggage).toLowerCase());
        }
        if (app.profile.getAnimal()) {
            options += String.format("\"%s\", ", getString(R.string.tariffs_animal).toLowerCase());
        }
        if (app.profile.getConditioner()) {
            options += String.format("\"%s\", ", getString(R.string.tariffs_conditioner).toLowerCase());
        }
        if (app.profile.getCourier()) {
            options += String.format("\"%s\", ", getString(R.string.tariffs_courier).toLowerCase());
        }
        if (app.profile.getReceipt()) {
            options += String.format("\"%s\", ", getString(R.string.tariffs_receipt).toLowerCase());
        }
        // regionMatches returns false for a negative offset, so empty options, with offset -2,
        // stay empty instead of throwing.
        if (options.regionMatches(options.length() - 2, ", ", 0, 2)) {
            options = options.substring(0, options.length() - 2);
        }
        // tariffSummary holds only the options, without the tariff name, and becomes part of the
        // order comment in submitOrder.
        tariffSummary = options;
        String tariffFullText = tariffText + options;
        if (tariffFullText.regionMatches(tariffFullText.length() - 2, ", ", 0, 2)) {
            tariffFullText = tariffFullText.substring(0, tariffFullText.length() - 2);
        }
        int tariffBreak = tariffFullText.indexOf("\n");
        SpannableString tariffSpan = new SpannableString(tariffFullText);
        tariffSpan.setSpan(new RelativeSizeSpan(0.7f), tariffBreak, tariffFullText.length(), 0);
        tariffButton.setText(tariffSpan);

        String payText;
        // Bonus payment appends the bonus comment to the summary. Other methods index the
        // pay_method array with the profile value.
        if (app.profile.getPayMethod() == 1) {
            payText = String.format("%s %s \u20b4", getString(R.string.pay_bonuses), app.profile.getBonuses());
            tariffSummary = tariffSummary + String.format(", \"%s\"", getString(R.string.pay_bonuses_comment));
        } else {
            payText = getResources().getStringArray(R.array.pay_method)[app.profile.getPayMethod()];
        }
        String payMethodText = String.format("%s\n%s", getString(R.string.order_pay_method), payText);
        int payBreak = payMethodText.indexOf("\n");
        SpannableString paySpan = new SpannableString(payMethodText);
        paySpan.setSpan(new RelativeSizeSpan(0.7f), payBreak, payMethodText.length(), 0);
        payMethodButton.setText(paySpan);

        // The contact line joins the stored name and the formatted phone; order_contact_none shows
        // when both are missing.
        String contactText = "";
        if (app.profile.getUserFullName() != null) {
            contactText = app.profile.getUserFullName();
        }
        if (app.profile.getPhoneNumber() != null) {
            contactText += String.format(", %s", formatPhone(app.profile.getPhoneNumber()));
        }
        userInfoButton.setText(contactText.isEmpty() ? getString(R.string.order_contact_none) : contactText);

        TextView commentView = view.findViewById(R.id.order_comment_tv);
        if (orderComment != null) {
            commentView.setVisibility(View.VISIBLE);
            commentView.setText(getString(R.string.order_comment, orderComment));
        } else {
            commentView.setVisibility(View.GONE);
        }
        // A chosen departure enables the first destination button.
        if (routeItems.size() > 0) {
            secondButton.setEnabled(true);
        }
        // With two or more stops, a route change triggers a new cost request; otherwise the cached
        // costText is shown.
        if (routeItems.size() > 1) {
            if (routeChanged) {
                requestOrderCost();
            } else {
                costButton.setText(costText);
            }
        }
        // Keeps the soft keyboard hidden while the order page is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    void bindHistoryView(View view) {
        ListView historyListView = view.findViewById(R.id.history_lv);
        // Rows open through HistoryItemClickListener. The list data comes from a holder fragment
        // found by the tag 'History', which is added if missing.
        historyListView.setOnItemClickListener(new HistoryItemClickListener(this));

        HistoryFragment historyFragment = (HistoryFragment) getActivity().getFragmentManager().findFragmentByTag("History");
        if (historyFragment != null) {
            historyModel = historyFragment.getHistory();
        } else {
            historyFragment = new HistoryFragment();
            getActivity().getFragmentManager().beginTransaction().add(historyFragment, "History").commit();
            historyModel = historyFragment.getHistory();
        }
        // Guests always see an empty history with the not-logged-in text.
        if (app.profile.getUserName().equals("guest")) {
            historyModel.setJList(null);
        }
        if (historyModel.getJList() == null || historyModel.getJList().size() == 0) {
            TextView tv = view.findViewById(R.id.history_empty_tv);
            tv.setVisibility(View.VISIBLE);
            historyListView.setVisibility(View.GONE);
            if (app.profile.getUserName().equals("guest")) {
                tv.setText(R.string.history_not_login);
            } else {
                tv.setText(R.string.history_empty);
            }
        } else {
            view.findViewById(R.id.history_empty_tv).setVisibility(View.GONE);
            historyListView.setVisibility(View.VISIBLE);
            List<Map<String, Object>> historyItems = new ArrayList<>();
            ArrayList<String> status = new ArrayList<>();
            ArrayList<String> date = new ArrayList<>();
            ArrayList<String> from = new ArrayList<>();
            ArrayList<String> to = new ArrayList<>();
            ArrayList<JSONObject> orders = historyModel.getJList();
            for (int i = 0; i < orders.size(); i++) {
                // Each known execution_status maps, in order, to indexes 0 to 5 of the
                // execution_status string array.
                switch (orders.get(i).optString("execution_status")) {
                    case "WaitingCarSearch":
                        status.add(getResources().getStringArray(R.array.execution_status)[0]);
                        break;
                    case "SearchesForCar":
                        status.add(getResources().getStringArray(R.array.execution_status)[1]);
                        break;
                    case "CarFound":
                        status.add(getResources().getStringArray(R.array.execution_status)[2]);
                        break;
                    case "Running":
                        status.add(getResources().getStringArray(R.array.execution_status)[3]);
                        break;
                    case "Canceled":
                        status.add(getResources().getStringArray(R.array.execution_status)[4]);
                        break;
                    case "Executed":
                        status.add(getResources().getStringArray(R.array.execution_status)[5]);
                        break;
                }

                // A JSON null required_time shows the quickly text; any other value is parsed as
                // ISO time and shown in the dd.MM.yyyy HH:mm pattern.
                DateTime time = orders.get(i).isNull("required_time") ? null : new DateTime(orders.get(i).optString("required_time"));
                date.add(time == null ? getString(R.string.order_quickly) : new SimpleDateFormat("dd.MM.yyyy HH:mm",
                        Locale.getDefault()).format(time.toDate()));

                // Only the first two route entries are shown. Each gets ', number' appended when
                // its number is not the text 'null'.
                JSONObject startAddress = orders.get(i).optJSONArray("route").optJSONObject(0);
                JSONObject finishAddress = orders.get(i).optJSONArray("route").optJSONObject(1);
                String routeStart, routeFinish;
                routeStart = startAddress.optString("name");
                routeFinish = finishAddress.optString("name");
                try {
                    String tmpDeparture, tmpDestination;
                    if (!startAddress.getString("number").equals("null")) {
                        tmpDeparture = String.format(", %s", startAddress.getString("number"));
                        routeStart += tmpDeparture;
                    }
                    if (!finishAddress.getString("number").equals("null")) {
                        tmpDestination = String.format(", %s", finishAddress.getString("number"));
                        routeFinish += tmpDestination;
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                from.add(routeStart);
                to.add(routeFinish);
            }

            for (int i = 0; i < status.size(); i++) {
                // Zips the four lists into maps whose keys match the SimpleAdapter from-array,
                // which binds each key to the text view at the same position in the to-array.
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("Status", status.get(i));
                item.put("Date", date.get(i));
                item.put("RouteFrom", from.get(i));
                item.put("RouteTo", to.get(i));
                historyItems.add(item);
            }
            SimpleAdapter historyAdapter = new SimpleAdapter(getContext(), historyItems,
                    R.layout.list_item_history,
                    new String[]{"Status", "Date", "RouteFrom", "RouteTo"},
                    new int[]{R.id.history_status_tv, R.id.history_date_tv, R.id.history_route_from_tv, R.id.history_route_to_tv});
            historyListView.setAdapter(historyAdapter);
            // The history pull-to-refresh is set up only when there are items to show.
            PullToRefreshLayout ptrHistory = view.findViewById(R.id.ptr_layout_history);
            uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh.from(getActivity()).allChildrenArePullable()
                    .listener(refreshListener)
                    .setup(ptrHistory);
        }
    }

    void loadTemplates(View view) {
        ListView cityTemplates = view.findViewById(R.id.template_lv);

        TemplateTabModel templateTabModel = null;
        try {
            // Templates are read with Java serialization from a private file named by the user
            // name plus the current city's entry in city_templates_file. A missing or unreadable
            // file leaves the model null.
            FileInputStream fis = getContext().openFileInput(app.profile.getUserName() + getResources().getStringArray(R.array.city_templates_file)[app.profile.getCity()]);
            ObjectInputStream is = new ObjectInputStream(fis);
            templateTabModel = (TemplateTabModel) is.readObject();
            is.close();
            fis.close();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }

        // No model, or a model with no templates, shows a single 'empty' row. Otherwise a
        // multi-select list opens templates on tap, and the modal choice listener handles
        // selections.
        if (templateTabModel == null || templateTabModel.getTemplateModels().length == 0) {
            List<Object> empty = new ArrayList<>();
            empty.add(getString(R.string.template_empty));
            cityTemplates.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, empty));
        } else {
            cityTemplates.setOnItemClickListener(new TemplateItemClickListener(this, templateTabModel));
            TemplateModel[] finalTemplateTabModel = templateTabModel.getTemplateModels();
            List<Object> array = new ArrayList<>();
            Collections.addAll(array, finalTemplateTabModel);
            CheckableListAdapter listAdapter = new CheckableListAdapter(getContext(), R.layout.list_item_history, array);
            cityTemplates.setAdapter(listAdapter);
            cityTemplates.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
            cityTemplates.setMultiChoiceModeListener(new TemplateChoiceModeListener(this, cityTemplates, listAdapter, array, templateTabModel));
        }
    }

    void sendBroadcastAction(int actionCode) {
        // Every state change here goes out as a local broadcast named 'Action' with the code in
        // the 'Actions' extra, and only receivers inside this app process get it.
        Intent actionIntent = new Intent("Action").putExtra("Actions", actionCode);
        android.support.v4.content.LocalBroadcastManager.getInstance(getContext()).sendBroadcast(actionIntent);
    }

    private String formatPhone(String phoneNumber) {
        // Keeps the number from its first '0' and formats the next ten digits as (xxx) xxx-xx-xx,
        // so '+380123456789' becomes '(012) 345-67-89'.
        int startIndex = phoneNumber.indexOf("0");
        String correctPhone = phoneNumber.substring(startIndex);
        return "(" + correctPhone.substring(0, 3) + ") " + correctPhone.substring(3, 6) + "-" + correctPhone.substring(6, 8) + "-" + correctPhone.substring(8, 10);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (apiClient != null) {
            // Connects only between onStart and onStop, so onConnected runs again each time the
            // fragment starts.
            apiClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (apiClient != null) {
            // Disconnecting on stop ends location work while the fragment is not visible.
            apiClient.disconnect();
        }
    }
}
