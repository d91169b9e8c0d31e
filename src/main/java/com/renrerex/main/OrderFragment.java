package com.renrerex.main;

import a.a.a.b_2;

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

public class OrderFragment extends Fragment implements
        View.OnClickListener,
        com.google.android.gms.common.api.s,
        com.google.android.gms.location.g,
        DialogCallbacks,
        DialogResultListener {

    public static List<Object> routeItems = new ArrayList<>();
    public static List<RoutePlace> routePlaces = new ArrayList<>();
    public static Boolean isPreOrder = false, hasOpenOrder = false, routeChanged = false;
    public static int pendingAction, pendingTab = -1, pendingCount;
    public static JSONObject orderJson = new JSONObject();
    public static OrderWaitTask statusSearchTask;
    public static ProgressTask carSearchTask;

    private Location lastLocation;
    private com.google.android.gms.common.api.q apiClient;
    App app;
    boolean resumed, retrying;
    Handler handler = new Handler();
    Button orderButton;
    Runnable refreshTask;
    HistoryModel historyModel;
    private StatusModel statusModel;
    uk.co.senab.actionbarpulltorefresh.a.a.b refreshListener = new RefreshListener(this);
    boolean locationRequested;
    public static String orderTimeText, orderComment, tipsText;
    public String tariffSummary;
    public static long orderTimeMillis;
    public static Boolean repeatSearch = false;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = (App) m().getApplication();
        repeatSearch = app.settings.isRepeatSearch();
        return inflater.inflate(R.layout.fragment, container, false);
    }

    @Override
    public void a(final View view, Bundle savedInstanceState) {
        ViewPager vp = view.findViewById(R.id.viewpager);
        MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(this);
        vp.setAdapter(mainPagerAdapter);
        vp.a(true, new DepthPageTransformer(this));
        TabLayout tabs = view.findViewById(R.id.tabs);
        tabs.setViewPager(vp);
        tabs.setOnPageChangeListener(new PageChangeListener(this));

        if (pendingTab > -1) {
            tabs.setTab(pendingTab);
        } else if (app.settings.getOrderId() != null) {
            tabs.setTab(0); //Current order detected
            refreshStatus();
        } else {
            tabs.setTab(1);
        }
        if (!hasOpenOrder) {
            sendBroadcastAction(12);
        }
        if (app.settings.getLogin() != null && app.settings.getBalance() == 0 && !app.settings.getLogin().equals("guest")) {
            loadProfile();
        }
        refreshTask = new PeriodicRefresher(this);
        buildApiClient();
    }

    @Override
    public void onDialogShow(android.support.v4.app.l dialog, View view) {
        switch (dialog.i()) {
            case "order.tips":
                TextView tipsTextView = view.findViewById(R.id.dlg_tip_tv);
                tipsTextView.setText(tipsText);
                EditText tipsEditText = view.findViewById(R.id.dlg_tip_et);
                tipsEditText.setText(String.valueOf(app.settings.getTips()));
                tipsEditText.setSelection(tipsEditText.length());
                break;
            case "order.time":
                final DatePicker datePicker = view.findViewById(R.id.dlg_datePicker);
                final TimePicker timePicker = view.findViewById(R.id.dlg_timePicker);
                datePicker.findViewById(Resources.getSystem().getIdentifier("year", "id", "android")).setVisibility(View.GONE);
                datePicker.setMinDate(System.currentTimeMillis() - 10000);
                datePicker.setMaxDate(System.currentTimeMillis() + 432000000L);
                b_2 now;
                if (orderTimeMillis == 0) {
                    now = new b_2(System.currentTimeMillis());
                } else {
                    now = new b_2(orderTimeMillis);
                }
                datePicker.updateDate(now.f(), now.h() - 1, now.i());
                datePicker.getCalendarView().setOnDateChangeListener(new CalendarDateListener(this, datePicker, timePicker, now));
                timePicker.setIs24HourView(true);
                timePicker.setOnTimeChangedListener(new TimeChangedListener(this, datePicker, timePicker, now));
                //Configure current time
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    timePicker.setCurrentHour(now.j());
                    timePicker.setCurrentMinute(now.k());
                } else {
                    timePicker.setHour(now.j());
                    timePicker.setMinute(now.k());
                }
                AlertDialog ad = (AlertDialog) dialog.b();
                if (ad != null) {
                    Button b = ad.getButton(DialogInterface.BUTTON_NEUTRAL);
                    b.setOnClickListener(new DismissClickListener(this, ad));
                }
                break;
            case "order.pay.method":
                RadioButton cashRadioButton = view.findViewById(R.id.dlg_cash_rb);
                RadioButton bonusesRadioButton = view.findViewById(R.id.dlg_bonuses_rb);
                RadioButton accountRadioButton = view.findViewById(R.id.dlg_account_rb);
                bonusesRadioButton.setText(String.format("%s %s \u20b4", a(R.string.pay_bonuses), app.settings.getBonuses()));
                if (app.settings.getPayMethod() == 0) {
                    cashRadioButton.setChecked(true);
                } else if (app.settings.getPayMethod() == 1) {
                    bonusesRadioButton.setChecked(true);
                } else {
                    accountRadioButton.setChecked(true);
                }
                cashRadioButton.setOnClickListener(new OptionZeroClickListener(this, dialog));
                bonusesRadioButton.setOnClickListener(new OptionOneClickListener(this, dialog));
                accountRadioButton.setOnClickListener(new OptionTwoClickListener(this, dialog));
                break;
            case "user.info":
                final EditText phoneEditText = view.findViewById(R.id.dlg_info_phone_et);
                phoneEditText.addTextChangedListener(new PhoneInputWatcher(this, phoneEditText));
                final EditText nameEditText = view.findViewById(R.id.dlg_info_name_et);
                if (app.settings.getUserName() != null) {
                    nameEditText.setText(app.settings.getUserName());
                }
                if (app.settings.getPhone() != null) {
                    phoneEditText.setText(app.settings.getPhone());
                } else {
                    phoneEditText.setText(a(R.string.phone_code));
                    phoneEditText.setSelection(phoneEditText.length());
                }
                AlertDialog ai = (AlertDialog) dialog.b();
                if (ai != null) {
                    Button b = ai.getButton(DialogInterface.BUTTON_POSITIVE);
                    b.setOnClickListener(new InputConfirmClickListener(this, nameEditText, phoneEditText, ai));
                }
                break;
            case "user.sign.bonus":
                int titleId = n().getIdentifier("alertTitle", "id", "android");
                TextView titleView = (TextView) dialog.b().findViewById(titleId);
                TextView messageView = (TextView) dialog.b().findViewById(android.R.id.message);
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
    public void onDialogPositive(android.support.v4.app.l dialog, View dialogView) {
        switch (dialog.i()) {
            case "order.cancel":
                cancelOrder();
                break;
            case "order.no.car":
                app.handleAction(133);
                break;
            case "order.route.empty":
                if (routeItems.size() == 0) {
                    a(new Intent(l(), SearchActivity.class).putExtra("number", 0));
                } else {
                    a(new Intent(l(), SearchActivity.class).putExtra("number", 1));
                }
                break;
            case "order.time":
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
                c.set(c.get(Calendar.YEAR), month, day, hour, minute, 0);
                long calendarTime = c.getTimeInMillis();
                Locale locale;
                if (app.settings.getLanguageIndex() == -1) {
                    locale = new Locale(Locale.getDefault().getLanguage());
                } else {
                    String[] languageCodes = n().getStringArray(R.array.language_codes);
                    locale = new Locale(languageCodes[app.settings.getLanguageIndex()]);
                }
                String hourText = String.valueOf(hour);
                if (hourText.length() == 1) {
                    hourText = "0" + hourText;
                }
                String minuteText = String.valueOf(minute);
                if (minuteText.length() == 1) {
                    minuteText = "0" + minuteText;
                }
                orderTimeText = day + " " + App.getMonthName(month, locale) + " " + a(R.string.order_at) + " " + hourText + ":" + minuteText;
                isPreOrder = true;
                orderTimeMillis = calendarTime;
                sendBroadcastAction(7);
                break;
            case "order.tips":
                EditText tipsEditText = dialogView.findViewById(R.id.dlg_tip_et);
                if (!TextUtils.isEmpty(tipsEditText.getText()) && Integer.parseInt(tipsEditText.getText().toString()) > 0) {
                    app.settings.setTips(Integer.parseInt(tipsEditText.getText().toString()));
                } else {
                    app.settings.setTips(0);
                }
                sendBroadcastAction(8);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDialogNegative(android.support.v4.app.l dialog, View dialogView) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_departure_bt:
                a(new Intent(l(), SearchActivity.class).putExtra("number", 0));
                break;
            case R.id.order_second_bt:
                a(new Intent(l(), SearchActivity.class).putExtra("number", 1));
                break;
            case R.id.order_action_second_bt:
                if (m().findViewById(R.id.order_third_tr).getVisibility() == View.GONE) {
                    a(new Intent(l(), SearchActivity.class).putExtra("number", 2));
                } else {
                    routeItems.remove(1);
                    routePlaces.remove(1);
                    routeChanged = true;
                    sendBroadcastAction(8);
                }
                break;
            case R.id.order_third_bt:
                a(new Intent(l(), SearchActivity.class).putExtra("number", 2));
                break;
            case R.id.order_add_third_bt:
                a(new Intent(l(), SearchActivity.class).putExtra("number", 3));
                break;
            case R.id.order_del_third_bt:
                m().findViewById(R.id.order_third_tr).setVisibility(View.GONE);
                final Drawable img2 = android.support.v4.a.a_2.a(l(), R.drawable.ic_action_new);
                Button secondDeleteButton = m().findViewById(R.id.order_action_second_bt);
                secondDeleteButton.setCompoundDrawablesWithIntrinsicBounds(null, img2, null, null);
                if (routeItems.size() > 2) {
                    routeItems.remove(2);
                    routePlaces.remove(2);
                    routeChanged = true;
                    sendBroadcastAction(8);
                }
                break;
            case R.id.order_fourth_bt:
                a(new Intent(l(), SearchActivity.class).putExtra("number", 3));
                break;
            case R.id.order_add_fourth_bt:
                a(new Intent(l(), SearchActivity.class).putExtra("number", 4));
                break;
            case R.id.order_del_fourth_bt:
                m().findViewById(R.id.order_add_third_bt).setVisibility(View.VISIBLE);
                m().findViewById(R.id.order_fourth_tr).setVisibility(View.GONE);
                if (routeItems.size() > 3) {
                    routeItems.remove(3);
                    routePlaces.remove(3);
                    routeChanged = true;
                    sendBroadcastAction(8);
                }
                break;
            case R.id.order_fifth_bt:
                a(new Intent(l(), SearchActivity.class).putExtra("number", 4));
                break;
            case R.id.order_del_fifth_bt:
                m().findViewById(R.id.order_add_fourth_bt).setVisibility(View.VISIBLE);
                m().findViewById(R.id.order_fifth_tr).setVisibility(View.GONE);
                if (routeItems.size() > 4) {
                    routeItems.remove(4);
                    routePlaces.remove(4);
                    routeChanged = true;
                    sendBroadcastAction(8);
                }
                break;
            case R.id.order_order_bt:
                if (app.settings.getPhone() != null && app.settings.getUserName() != null) {
                    if (app.settings.getPayMethod() == 1) {
                        Double tipsSum = Double.valueOf(tipsText.substring(0, tipsText.indexOf(" ")));
                        if (tipsSum <= app.settings.getBonuses()) {
                            submitOrder();
                        } else {
                            if (s()) {
                                Toast.makeText(l(), a(R.string.pay_bonuses_low), Toast.LENGTH_LONG).show();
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
                if (routeItems.size() > 1) {
                    ConfirmDialog.newInstance(app.getString(R.string.order_cost),
                            app.getString(R.string.tariffs_save),
                            R.layout.dialog_tip).a(p(), "order.tips");
                } else {
                    showEmptyRouteDialog();
                }
                break;
            case R.id.order_tariff_bt:
                a(new Intent(l(), TariffActivity.class));
                break;
            case R.id.order_pay_method_bt:
                ConfirmDialog.newInstance(app.getString(R.string.order_pay_method),
                        null, R.layout.dialog_payment).a(p(), "order.pay.method");
                break;
            case R.id.order_user_info_bt:
                if (app.settings.getLogin().equals("guest")) {
                    showUserInfoDialog();
                } else {
                    a(new Intent(l(), ProfileActivity.class));
                }
                break;
            case R.id.order_datetime_bt:
                ConfirmDialog.newInstance(app.getString(R.string.order_time_title),
                        null,
                        app.getString(R.string.dlg_confirmTime),
                        app.getString(R.string.dlg_cancel),
                        app.getString(R.string.order_time_now),
                        R.layout.dialog_time_picker).a(p(), "order.time");
                break;
            case R.id.status_call_driver_bt:
                Uri driver = Uri.parse(String.format("tel:%s", statusModel.getDriverPhone()));
                a(new Intent(Intent.ACTION_DIAL, driver));
                break;
            case R.id.status_call_dispatcher_bt:
                Uri dispatcher = Uri.parse("tel:5550100");
                a(new Intent(Intent.ACTION_DIAL, dispatcher));
                break;
            case R.id.status_cancel_bt2:
            case R.id.status_cancel_bt:
                ConfirmDialog.newInstance(a(R.string.dlg_cancel_order),
                        a(R.string.dlg_confirm),
                        a(R.string.dlg_cancel)).a(p(), "order.cancel");
                break;
        }
    }

    @Override
    public void a(Bundle connectionHint) {
        lastLocation = com.google.android.gms.location.i.b_3.a(apiClient);
        if (lastLocation != null && routeItems.size() == 0 && !locationRequested) {
            loadAddress(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
        }
    }

    @Override
    public void b_(int cause) {
    }

    @Override
    public void a(Location arg0) {
        lastLocation = arg0;
    }

    final void refreshHistory() {
        try {
            PullToRefreshLayout ptrLayout = m().findViewById(R.id.ptr_layout_history);
            ptrLayout.setRefreshing(true);
            handler.postAtTime(new HistoryRefreshStopper(this), SystemClock.uptimeMillis() + 1500);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!app.settings.getLogin().equals("guest")) {
            String sRequestData = null;
            try {
                sRequestData = String.format("executionStatus=%s", URLEncoder.encode("*", "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            app.api().getOrders(sRequestData, new HistoryListCallback(this), new HistoryClearCallback(this));
        }
    }

    private void buildApiClient() {
        if (apiClient == null) {
            apiClient = new com.google.android.gms.common.api.r(l())
                    .a(this)
                    .a(com.google.android.gms.location.i.a)
                    .b();
        }
    }

    private void showUserInfoDialog() {
        ConfirmDialog dialog = ConfirmDialog.newInstance(a(R.string.user_info),
                null,
                a(R.string.dlg_confirm),
                a(R.string.dlg_cancel),
                R.layout.dialog_user_info);
        dialog.a(p(), "user.info");
    }

    private void showEmptyRouteDialog() {
        ConfirmDialog dialog = ConfirmDialog.newInstance(a(R.string.order_empty),
                a(R.string.dlg_choose),
                a(R.string.dlg_cancel));
        dialog.a(p(), "order.route.empty");
    }

    public void submitScheduledOrder() {
        if (routeItems.size() >= 2) {
            String times = null;
            if (isPreOrder) {
                DateFormat date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                Date calendarTime = new Date();
                calendarTime.setTime(orderTimeMillis);
                times = date.format(calendarTime);
            }
            com.google.a.k gs = new com.google.a.t().a();
            String currency = routePlaces.get(0).getNumber();
            app.api().getCost(isPreOrder, times, gs.a(routeItems), currency, new OrderCostCallback(this), new ToastErrorCallback4(this));
        }
    }

    final void submitOrder() {
        if (app.settings.getOrderId() == null || repeatSearch) {
            if (routeItems.size() > 1) {
                String times = null;
                if (isPreOrder) {
                    DateFormat date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                    Date calendarTime = new Date();
                    calendarTime.setTime(orderTimeMillis);
                    times = date.format(calendarTime);
                }
                String summary;
                if (orderComment != null) {
                    summary = String.format("%s, %s", orderComment, tariffSummary);
                } else {
                    summary = tariffSummary;
                }
                com.google.a.k gs = new com.google.a.t().a();
                String currency = routePlaces.get(0).getNumber();
                app.api().createOrder(isPreOrder, times, summary, gs.a(routeItems), currency, new OrderDoneCallback(this), new ToastErrorCallback2(this));
            } else {
                showEmptyRouteDialog();
            }
        } else {
            loadOrderInfo();
        }
    }

    private void loadAddress(LatLng latLng) {
        app.api().getAddress(latLng, new GeoStreetCallback(this), new ToastErrorCallback(this));
    }

    private void loadProfile() {
        app.api().getProfile(new BonusCallback(this), new ToastErrorCallback5(this));
    }

    // Moves the time picker back to the allowed time when the chosen date and time lie in the past
    private void adjustPickerTime(DatePicker datePicker, TimePicker timePicker, b_2 time, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(c.get(Calendar.YEAR), datePicker.getMonth(), datePicker.getDayOfMonth(), hour, minute, 0);
        long calendarTime = c.getTimeInMillis();
        if (orderTimeMillis < System.currentTimeMillis()) {
            time = new b_2(System.currentTimeMillis());
        }
        if (calendarTime < System.currentTimeMillis()) {
            timePicker.setCurrentHour(time.j());
            timePicker.setCurrentMinute(time.k());
        }
    }

    final void refreshStatus() {
        try {
            if (m().findViewById(R.id.ptr_layout_status) != null) {
                PullToRefreshLayout ptrLayout = m().findViewById(R.id.ptr_layout_status);
                ptrLayout.setRefreshing(true);
                handler.postAtTime(new StatusRefreshRunnable(this), SystemClock.uptimeMillis() + 1500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (app.settings.getOrderId() == null) {
            hasOpenOrder = false;
            sendBroadcastAction(12);
        } else {
            app.api().getOrderStatus(new OrderStatusCallback(this), new ErrorStatusCallback(this));
        }
    }

    private void applyOrderStatus(JSONObject result) {
        try {
            if (result.getInt("close_reason") > -1) {
                sendBroadcastAction(12);
                clearOrderState();
                hasOpenOrder = false;
                if (retrying && app.settings.getOrderId() == null) {
                    submitOrder();
                }
            } else {
                if (result.getString("required_time").equals("null")) {
                    statusModel.setRequiredTime(a(R.string.order_car) + " " + a(R.string.order_quickly));
                } else {
                    b_2 joda = new b_2(result.getString("required_time"));
                    SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM HH:mm", Locale.getDefault());
                    statusModel.setRequiredTime(sdf.format(joda.c()));
                }

                JSONObject jsonObjectStart = result.getJSONObject("route_address_from");
                JSONObject jsonObjectFinish = result.getJSONObject("route_address_to");
                String streetStart = jsonObjectStart.getString("name");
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

                if (!result.isNull("order_car_info")) {
                    statusModel.setCarInfo(result.getString("order_car_info"));
                    if (statusSearchTask != null) {
                        statusSearchTask.cancel(true);
                    }
                    app.settings.setCarSearch(false);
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
        app.api().getOrderStatus(new OrderCloseCallback(this), new StatusRefreshCallback(this));
    }

    private void cancelOrder() {
        app.settings.setRepeatSearch(false);
        repeatSearch = false;
        app.api().cancelOrder(new CancelResultCallback(this), new ToastErrorCallback3(this));
    }

    final void clearOrderState() {
        if (!app.settings.getLogin().equals("guest")) {
            app.api().getProfile(new EmptyHistoryCallback(this), new IgnoreErrorCallback(this));
        }

        if (app.settings.isClearRouteAfterOrder() && !retrying) {
            app.settings.setTariffIndex(0);
            app.settings.setBaggage(false);
            app.settings.setAnimal(false);
            app.settings.setConditioner(false);
            app.settings.setCourier(false);
            app.settings.setExtraOption(false);
            app.settings.setReceipt(false);
            app.settings.setTips(0);
            routeItems.clear();
            routePlaces.clear();
            orderComment = null;
        }
        app.settings.setOrderId((String) null);
        app.settings.setSearchDelay(0);
        app.settings.setSearchCount(0);
        app.settings.setSearchStartTime(0L);
        statusModel.setCost(null);
        statusModel.setCurrency(null);
        statusModel.setCarInfo(null);
        statusModel.setRequiredTime(null);
        statusModel.setRouteFrom(null);
        statusModel.setRouteTo(null);
        statusModel.setDriverPhone(null);
        sendBroadcastAction(8);
    }

    private void bindStatusView(final View view) {
        StatusHolderFragment statusHolderFragment = (StatusHolderFragment) m().getFragmentManager().findFragmentByTag("Status");
        if (statusHolderFragment != null) {
            statusModel = statusHolderFragment.getStatusModel();
        } else {
            if (statusModel == null) {
                statusHolderFragment = new StatusHolderFragment();
                m().getFragmentManager().beginTransaction().add(statusHolderFragment, "Status").commit();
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

        if (app.settings.getOrderId() != null && hasOpenOrder) {
            view.findViewById(R.id.open_order_ll).setVisibility(View.VISIBLE);
            statusCancelButton.setVisibility(View.VISIBLE);
            view.findViewById(R.id.separator).setVisibility(View.VISIBLE);
            statusCallDriverButton.setVisibility(View.GONE);
            view.findViewById(R.id.status_empty_tv).setVisibility(View.GONE);

            timeView.setText(statusModel.getRequiredTime());
            fromView.setText(statusModel.getRouteFrom());
            toView.setText(statusModel.getRouteTo());
            infoView.setText(String.format("%s %s", statusModel.getCost(), statusModel.getCurrency()));
            if (statusModel.getCarInfo() == null) {
                RelativeLayout rl = view.findViewById(R.id.rl);
                int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, n().getDisplayMetrics());
                rl.getLayoutParams().height = pixels;
                statusCancelButton.setVisibility(View.VISIBLE);
                statusCancelButton2.setVisibility(View.GONE);
                assignedCarView.setVisibility(View.GONE);
                view.findViewById(R.id.status_car_rl).setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                view.findViewById(R.id.status_progress).setVisibility(View.VISIBLE);
                view.findViewById(R.id.status_repeat_search).setVisibility(View.VISIBLE);
                if (app.settings.isCarSearch() && statusSearchTask == null && carSearchTask == null) {
                    if (app.settings.getSearchDelay() == 0) {
                        try {
                            statusSearchTask = new OrderWaitTask(this);
                            statusSearchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        carSearchTask = new ProgressTask(this);
                        carSearchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            } else {
                sendBroadcastAction(15);
                RelativeLayout rl = view.findViewById(R.id.rl);
                int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, n().getDisplayMetrics());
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
            if (app.settings.getSearchStartTime() > 0) {
                if (carSearchTask == null) titleView.setText(a(R.string.status_car_search));
                else {
                    titleView.setText(a(R.string.status_for_search_start,
                            new SimpleDateFormat("EEE, dd MMM HH:mm", Locale.getDefault()).
                                    format(app.settings.getSearchStartTime() + (app.settings.getSearchDelay() * 1000))));
                }
            }
        } else {
            view.findViewById(R.id.open_order_ll).setVisibility(View.GONE);
            view.findViewById(R.id.separator).setVisibility(View.GONE);
            view.findViewById(R.id.status_cancel_bt).setVisibility(View.GONE);
            view.findViewById(R.id.status_call_driver_bt).setVisibility(View.GONE);
            view.findViewById(R.id.status_empty_tv).setVisibility(View.VISIBLE);
        }
        PullToRefreshLayout ptrStatus = view.findViewById(R.id.ptr_layout_status);
        uk.co.senab.actionbarpulltorefresh.a.a_2.a(m()).a()
                .a(refreshListener)
                .a(ptrStatus);
    }

    private void bindOrderView(View view) {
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

        String departureText;
        if (!routeItems.isEmpty()) {
            departureText = routePlaces.get(0).getName();
            if (routePlaces.get(0).getNumber() != null) {
                departureText += String.format("\n%s", routePlaces.get(0).getNumber());
            }
        } else {
            departureText = String.format("%s\n%s", a(R.string.order_departure), a(R.string.order_unselected));
        }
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
            secondText = String.format("%s\n%s", a(R.string.order_destination), a(R.string.order_unselected));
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
        if (routeItems.size() > 2) {
            view.findViewById(R.id.order_third_tr).setVisibility(View.VISIBLE);
            view.findViewById(R.id.order_del_third_bt).setVisibility(View.VISIBLE);
            view.findViewById(R.id.order_add_third_bt).setVisibility(View.VISIBLE);
            final Drawable removeImage = android.support.v4.a.a_2.a(l(), R.drawable.ic_action_remove);
            Button secondRemoveButton = m().findViewById(R.id.order_action_second_bt);
            secondRemoveButton.setCompoundDrawablesWithIntrinsicBounds(null, removeImage, null, null);
            thirdText = routePlaces.get(2).getName();
            if (routePlaces.get(2).getNumber() != null) {
                thirdText += String.format("\n%s", routePlaces.get(2).getNumber());
            }
        } else {
            thirdText = String.format("%s\n%s", a(R.string.order_destination), a(R.string.order_unselected));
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
            fourthText = String.format("%s\n%s", a(R.string.order_destination), a(R.string.order_unselected));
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
            fifthText = String.format("%s\n%s", a(R.string.order_destination), a(R.string.order_unselected));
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
        if (isPreOrder) {
            timeText = String.format("%s\n%s %s", a(R.string.order_pre_order), a(R.string.order_car), orderTimeText);
        } else {
            timeText = String.format("%s\n%s %s", a(R.string.order_now), a(R.string.order_car), a(R.string.order_quickly));
        }
        int timeBreak = timeText.indexOf("\n");
        SpannableString timeSpan = new SpannableString(timeText);
        timeSpan.setSpan(new RelativeSizeSpan(0.7f), timeBreak, timeText.length(), 0);
        dateTimeButton.setText(timeSpan);

        String tariffText = String.format("%s\n%s \"%s\", ", a(R.string.order_tariff), a(R.string.tariffs_name),
                n().getStringArray(R.array.tariffs)[app.settings.getTariffIndex()]);
        String options = "";
        if (app.settings.getTips() > 0) {
            options = String.format(Locale.getDefault(), "%d \u20b4 \"%s\", ", app.settings.getTips(),
                    a(R.string.tariffs_tips).toLowerCase());
        }
        if (app.settings.isBaggage()) {
            options += String.format("\"%s\", ", a(R.string.tariffs_baggage).toLowerCase());
        }
        if (app.settings.isAnimal()) {
            options += String.format("\"%s\", ", a(R.string.tariffs_animal).toLowerCase());
        }
        if (app.settings.isConditioner()) {
            options += String.format("\"%s\", ", a(R.string.tariffs_conditioner).toLowerCase());
        }
        if (app.settings.isCourier()) {
            options += String.format("\"%s\", ", a(R.string.tariffs_courier).toLowerCase());
        }
        if (app.settings.isReceipt()) {
            options += String.format("\"%s\", ", a(R.string.tariffs_receipt).toLowerCase());
        }
        if (options.regionMatches(options.length() - 2, ", ", 0, 2)) {
            options = options.substring(0, options.length() - 2);
        }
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
        if (app.settings.getPayMethod() == 1) {
            payText = String.format("%s %s \u20b4", a(R.string.pay_bonuses), app.settings.getBonuses());
            tariffSummary = tariffSummary + String.format(", \"%s\"", a(R.string.pay_bonuses_comment));
        } else {
            payText = n().getStringArray(R.array.pay_method)[app.settings.getPayMethod()];
        }
        String payMethodText = String.format("%s\n%s", a(R.string.order_pay_method), payText);
        int payBreak = payMethodText.indexOf("\n");
        SpannableString paySpan = new SpannableString(payMethodText);
        paySpan.setSpan(new RelativeSizeSpan(0.7f), payBreak, payMethodText.length(), 0);
        payMethodButton.setText(paySpan);

        String contactText = "";
        if (app.settings.getUserName() != null) {
            contactText = app.settings.getUserName();
        }
        if (app.settings.getPhone() != null) {
            contactText += String.format(", %s", formatPhone(app.settings.getPhone()));
        }
        userInfoButton.setText(contactText.isEmpty() ? a(R.string.order_contact_none) : contactText);

        TextView commentView = view.findViewById(R.id.order_comment_tv);
        if (orderComment != null) {
            commentView.setVisibility(View.VISIBLE);
            commentView.setText(a(R.string.order_comment, orderComment));
        } else {
            commentView.setVisibility(View.GONE);
        }
        if (routeItems.size() > 0) {
            secondButton.setEnabled(true);
        }
        if (routeItems.size() > 1) {
            if (routeChanged) {
                submitScheduledOrder();
            } else {
                costButton.setText(tipsText);
            }
        }
        m().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void bindHistoryView(View view) {
        ListView historyListView = view.findViewById(R.id.history_lv);
        historyListView.setOnItemClickListener(new HistoryItemClickListener(this));

        HistoryFragment historyFragment = (HistoryFragment) m().getFragmentManager().findFragmentByTag("History");
        if (historyFragment != null) {
            historyModel = historyFragment.getHistory();
        } else {
            historyFragment = new HistoryFragment();
            m().getFragmentManager().beginTransaction().add(historyFragment, "History").commit();
            historyModel = historyFragment.getHistory();
        }
        if (app.settings.getLogin().equals("guest")) {
            historyModel.setJList(null);
        }
        if (historyModel.getJList() == null || historyModel.getJList().size() == 0) {
            TextView tv = view.findViewById(R.id.history_empty_tv);
            tv.setVisibility(View.VISIBLE);
            historyListView.setVisibility(View.GONE);
            if (app.settings.getLogin().equals("guest")) {
                tv.setText(R.string.history_not_login);
            } else {
                tv.setText(R.string.history_empty);
            }
        } else {
            view.findViewById(R.id.history_empty_tv).setVisibility(View.GONE);
            historyListView.setVisibility(View.VISIBLE);
            List<Map<String, Object>> shopsDataList = new ArrayList<>();
            ArrayList<String> status = new ArrayList<>();
            ArrayList<String> date = new ArrayList<>();
            ArrayList<String> from = new ArrayList<>();
            ArrayList<String> to = new ArrayList<>();
            ArrayList<JSONObject> e = historyModel.getJList();
            for (int i = 0; i < e.size(); i++) {
                switch (e.get(i).optString("execution_status")) {
                    case "WaitingCarSearch":
                        status.add(n().getStringArray(R.array.execution_status)[0]);
                        break;
                    case "SearchesForCar":
                        status.add(n().getStringArray(R.array.execution_status)[1]);
                        break;
                    case "CarFound":
                        status.add(n().getStringArray(R.array.execution_status)[2]);
                        break;
                    case "Running":
                        status.add(n().getStringArray(R.array.execution_status)[3]);
                        break;
                    case "Canceled":
                        status.add(n().getStringArray(R.array.execution_status)[4]);
                        break;
                    case "Executed":
                        status.add(n().getStringArray(R.array.execution_status)[5]);
                        break;
                }

                b_2 time = new b_2(e.get(i).optString("required_time"));
                date.add(new SimpleDateFormat("dd.MM.yyyy HH:mm",
                        Locale.getDefault()).format(time.c()));

                JSONObject startAddress = e.get(i).optJSONArray("route").optJSONObject(0);
                JSONObject finishAddress = e.get(i).optJSONArray("route").optJSONObject(1);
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
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("Status", status.get(i));
                item.put("Date", date.get(i));
                item.put("RouteFrom", from.get(i));
                item.put("RouteTo", to.get(i));
                shopsDataList.add(item);
            }
            SimpleAdapter shopsAdapter = new SimpleAdapter(l(), shopsDataList,
                    R.layout.list_item_history,
                    new String[]{"Status", "Date", "RouteFrom", "RouteTo"},
                    new int[]{R.id.history_status_tv, R.id.history_date_tv, R.id.history_route_from_tv, R.id.history_route_to_tv});
            historyListView.setAdapter(shopsAdapter);
            PullToRefreshLayout ptrHistory = view.findViewById(R.id.ptr_layout_history);
            uk.co.senab.actionbarpulltorefresh.a.a_2.a(m()).a()
                    .a(refreshListener)
                    .a(ptrHistory);
        }
    }

    private void loadTemplates(View view) {
        ListView cityTemplates = view.findViewById(R.id.template_lv);

        TemplateTabModel templateTabModel = null;
        try {
            FileInputStream fis = l().openFileInput(app.settings.getLogin() + n().getStringArray(R.array.city_templates_file)[app.settings.getCityIndex()]);
            ObjectInputStream is = new ObjectInputStream(fis);
            templateTabModel = (TemplateTabModel) is.readObject();
            is.close();
            fis.close();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (templateTabModel == null || templateTabModel.getTemplateModels().length == 0) {
            List<Object> empty = new ArrayList<>();
            empty.add(a(R.string.template_empty));
            cityTemplates.setAdapter(new ArrayAdapter<>(l(), android.R.layout.simple_list_item_1, empty));
        } else {
            cityTemplates.setOnItemClickListener(new TemplateItemClickListener(this, templateTabModel));
            TemplateModel[] finalTemplateTabModel = templateTabModel.getTemplateModels();
            List<Object> array = new ArrayList<>();
            Collections.addAll(array, finalTemplateTabModel);
            CheckableListAdapter listAdapter = new CheckableListAdapter(l(), R.layout.list_item_history, array);
            cityTemplates.setAdapter(listAdapter);
            cityTemplates.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
            cityTemplates.setMultiChoiceModeListener(new MultiChoiceModeListener(this, cityTemplates, listAdapter, array, templateTabModel));
        }
    }

    private void sendBroadcastAction(int actionCode) {
        Intent actionIntent = new Intent("Action").putExtra("Actions", actionCode);
        android.support.v4.a.e.a(l()).a(actionIntent);
    }

    private String formatPhone(String phoneNumber) {
        int startIndex = phoneNumber.indexOf("0");
        String correctPhone = phoneNumber.substring(startIndex);
        return "(" + correctPhone.substring(0, 3) + ") " + correctPhone.substring(3, 6) + "-" + correctPhone.substring(6, 8) + "-" + correctPhone.substring(8, 10);
    }

    @Override
    public void x() {
        super.x();
        resumed = false;
    }

    @Override
    public void e() {
        super.e();
        if (apiClient != null) {
            apiClient.b();
        }
    }

    @Override
    public void f() {
        super.f();
        if (apiClient != null) {
            apiClient.c();
        }
    }
}
