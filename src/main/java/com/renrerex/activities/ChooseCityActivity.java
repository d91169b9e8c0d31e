/*
 * Lets the user pick a city from the cities string array. A tap stores the position as the city
 * index, then asks for the profile, with one callback for a reply and another for a failure.
 */
package com.renrerex.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renrerex.App;
import com.renrerex.R;

public class ChooseCityActivity extends Activity implements AdapterView.OnItemClickListener {
    App app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city);
        app = (App) getApplication();
        ListView cities = (ListView) findViewById(R.id.city_lv);
        cities.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.cities)));
        cities.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is the city index, so the order of the cities array defines the
        // indexes kept in the profile.
        app.profile.setCity(position);
        app.getApiClient().getProfile(new ChooseCityLoginCallback(this), new ChooseCityGuestCallback(this));
    }
}
