/*
 * Hosts a SearchMapFragment, handing it the intent's extras as its arguments, and inflates the map
 * menu.
 */
package com.renrerex.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;

import com.renrerex.R;
import com.renrerex.main.SearchMapFragment;

public class MapActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // Only on a fresh start; after recreation the restored fragment already has its arguments.
        if (savedInstanceState == null) {
            SearchMapFragment fragment = new SearchMapFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.map_container, fragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.map, menu);
        return true;
    }
}
