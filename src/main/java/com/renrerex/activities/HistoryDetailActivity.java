/*
 * Shows one past order as text: its status, time, every route point and cost. The order is read
 * from the static OrderFragment.orderJson. A TemplateModel is built from the route at once, so the
 * two buttons can either send the same route as a new order or ask before adding it as a template.
 */
package com.renrerex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrerex.App;
import com.renrerex.R;
import com.renrerex.main.OrderFragment;
import com.renrerex.models.TemplateModel;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryDetailActivity extends Activity implements View.OnClickListener {
    App app;
    TemplateModel template;
    private JSONArray route;

    /**
     * Joins a point's name and house number, e.g. name "Main St" and number "5" give "Main St, 5";
     * an empty number or the text "null" gives the name alone.
     */
    private static String place(JSONObject point) {
        String number = point.optString("number");
        return number.isEmpty() || number.equals("null") ? point.optString("name") : point.optString("name") + ", " + number;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detail);
        app = (App) getApplication();
        // The order must already be in OrderFragment.orderJson when this screen starts; nothing
        // comes in the intent.
        JSONObject order = OrderFragment.orderJson;
        route = order.optJSONArray("route");
        // The template keeps the whole route as JSON text, with its first and second points as
        // from and to.
        template = new TemplateModel(route.toString(), place(route.optJSONObject(0)), place(route.optJSONObject(1)));

        // The position in this list indexes the execution_status array, e.g. "CarFound" is 2, so
        // both lists must keep the same order.
        int status = Arrays.asList("WaitingCarSearch", "SearchesForCar", "CarFound", "Running", "Canceled", "Executed")
                .indexOf(order.optString("execution_status"));
        StringBuilder text = new StringBuilder(getResources().getStringArray(R.array.execution_status)[status]);
        // A null required_time shows the order_quickly text; otherwise the time text is parsed by
        // Joda and shown as dd.MM.yyyy HH:mm.
        text.append('\n').append(order.isNull("required_time") ? getString(R.string.order_quickly) : new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())
                .format(new DateTime(order.optString("required_time")).toDate()));
        for (int i = 0; i < route.length(); i++) {
            text.append('\n').append(place(route.optJSONObject(i)));
        }
        text.append('\n').append(getString(R.string.order_cost)).append(": ").append(order.optString("order_cost"));
        ((TextView) findViewById(R.id.history_detail_tv)).setText(text);

        findViewById(R.id.history_repeat_bt).setOnClickListener(this);
        findViewById(R.id.history_template_bt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.history_repeat_bt:
            app.getApiClient().makeOrder(false, null, null, route.toString(), null,
                    new HistoryRepeatOrderCallback(this), new HistoryToastCallback(this));
            break;
        case R.id.history_template_bt:
            new AlertDialog.Builder(this)
                    .setMessage(R.string.history_add_template_msg)
                    .setPositiveButton(R.string.dlg_yes, new HistoryAddTemplateListener(this))
                    .setNegativeButton(R.string.dlg_cancel, null)
                    .show();
            break;
        }
    }
}
