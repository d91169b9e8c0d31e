/*
 * Hosts the main screen. With no stored user name it sends the user to sign-in, plus the tutorial
 * on first launch, and closes. Otherwise it shows an OrderFragment, listens for local "Action"
 * broadcasts and rebuilds that fragment when the screen comes back into view. Its menu shows the
 * current city and leads to city choice, profile and settings. A positive answer from a
 * "not.login" dialog returns to sign-in.
 */
package com.renrerex.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.renrerex.App;
import com.renrerex.R;
import com.renrerex.dialogs.DialogResultListener;
import com.renrerex.main.OrderFragment;

public class MainActivity extends FragmentActivity implements DialogResultListener {
    App app;
    Menu menu;
    private OrderUpdateReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (App) getApplication();
        if (app.profile.getUserName() == null) {
            startActivity(new Intent(this, SignInActivity.class));
            if (app.profile.getFirstLaunch()) {
                startActivity(new Intent(this, TutorialActivity.class));
            }
            finish();
            // Returning here leaves receiver null, which onDestroy checks for.
            return;
        }
        setContentView(R.layout.activity_main);
        // After a recreation the fragment manager restores the OrderFragment itself, so adding it
        // again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, new OrderFragment()).commit();
        }
        receiver = new OrderUpdateReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("Action"));
    }

    // Back from the route, tariff or profile screens: the tabs show what they changed.
    @Override
    protected void onRestart() {
        super.onRestart();
        updateOrderStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        this.menu = menu;
        // The title is the entry of the cities array at the profile's city index.
        menu.findItem(R.id.menu_item_status).setTitle(getResources().getStringArray(R.array.cities)[app.profile.getCity()]);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_item_status:
            startActivity(new Intent(this, ChooseCityActivity.class));
            // This screen closes, so a fresh MainActivity has to be started to get back to the
            // order screen.
            finish();
            return true;
        case R.id.menu_item_profile:
            // The profile screen opens only after the profile is fetched; the second callback
            // handles a failed fetch.
            app.getApiClient().getProfile(new OpenProfileCallback(this), new NotSignedUpCallback(this));
            return true;
        case R.id.menu_item_settings:
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    // The tabs are built again, so they show the current route, options and order.
    void updateOrderStatus() {
        // commitAllowingStateLoss avoids the exception a plain commit throws once state has been
        // saved, since this also runs from onRestart.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new OrderFragment()).commitAllowingStateLoss();
    }

    @Override
    public void onDialogPositive(DialogFragment dialog, View view) {
        // ConfirmDialog reports to every fragment and to the activity, so the tag picks out the
        // one dialog this screen handles.
        if ("not.login".equals(dialog.getTag())) {
            startActivity(new Intent(this, SignInActivity.class));
            finish();
        }
    }

    @Override
    public void onDialogNegative(DialogFragment dialog, View view) {
    }
}
