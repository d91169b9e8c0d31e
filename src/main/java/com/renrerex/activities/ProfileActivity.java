/*
 * Shows the user's profile and lets the three name fields be edited. onCreate binds the views and
 * at once asks the API client for the profile, with ProfileLoadCallback and ProfileErrorCallback
 * receiving this activity. The update button sends the current name texts through updateProfile,
 * cancel closes the screen, and a click routed here from the profile_bonus view opens
 * BonusActivity.
 */
package com.renrerex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renrerex.App;
import com.renrerex.R;

public class ProfileActivity extends android.support.v4.app.FragmentActivity implements View.OnClickListener {
    App app;
    TextView loginTv, balanceTv, discountTv, bonusTv;
    EditText firstNameEt, middleNameEt, lastNameEt;


    /**
     * Загрузка данных профиля
     */
    final void loadProfile() {
        // Runs at the end of onCreate, after every field is bound, so anything the callbacks write
        // through this activity finds the views present.
        app.getApiClient().getProfile(new ProfileLoadCallback(this), new ProfileErrorCallback(this));
    }

    /**
     * Сохранение профиля
     */
    private void saveProfile() {
        // Reads the three fields at click time in first, middle, last order; empty fields are sent
        // as empty strings, not skipped.
        app.getApiClient().updateProfile(
            firstNameEt.getText().toString(),
            middleNameEt.getText().toString(),
            lastNameEt.getText().toString(),
            new ProfileUpdateCallback(this),
            new ProfileToastCallback(this)
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_bonus:
                // Opens the bonus screen on top, and this activity stays on the back stack.
                startActivity(new Intent(this, BonusActivity.class));
                break;
            case R.id.profile_update_bt:
                saveProfile();
                break;
            case R.id.profile_cancel_bt:
                // Leaves without saving, so any edits in the name fields are discarded.
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        app = (App) getApplication();

        // Resources initialization
        loginTv = (TextView) findViewById(R.id.profile_login);
        balanceTv = (TextView) findViewById(R.id.profile_balance);
        discountTv = (TextView) findViewById(R.id.profile_discount);
        bonusTv = (TextView) findViewById(R.id.profile_bonus);
        firstNameEt = (EditText) findViewById(R.id.profile_first_name_et);
        middleNameEt = (EditText) findViewById(R.id.profile_middle_name_et);
        lastNameEt = (EditText) findViewById(R.id.profile_last_name_et);
        Button updateBt = (Button) findViewById(R.id.profile_update_bt);
        Button cancelBt = (Button) findViewById(R.id.profile_cancel_bt);

        // Click listeners
        updateBt.setOnClickListener(this);
        cancelBt.setOnClickListener(this);

        // Load profile data
        loadProfile();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Opens the Flurry session, which onStop closes.
        com.flurry.android.FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        com.flurry.android.FlurryAgent.onEndSession(this);
    }
}
