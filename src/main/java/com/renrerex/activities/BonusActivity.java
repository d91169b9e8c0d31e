/*
 * Lists the user's bonus changes. On create it asks the API client for the bonus report, passing
 * one callback that receives the rows and one that shows toast messages. showBonuses then turns
 * the returned JSON objects into plain text rows.
 */
package com.renrerex.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renrerex.App;
import com.renrerex.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class BonusActivity extends Activity {
    App app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus);
        app = (App) getApplication();
        findViewById(R.id.bonus_close_bt).setOnClickListener(new BonusCloseListener(this));
        app.getApiClient().getBonusReport(new BonusListCallback(this), new BonusToastCallback(this));
    }

    void showBonuses(ArrayList<JSONObject> items) {
        ArrayList<String> rows = new ArrayList<>();
        for (JSONObject item : items) {
            // Each row fills the bonus_row string with the change and the value after it; a
            // missing key gives an empty string through optString.
            rows.add(getString(R.string.bonus_row, item.optString("change_value"), item.optString("value_after_change")));
        }
        ((ListView) findViewById(R.id.bonus_lv)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
