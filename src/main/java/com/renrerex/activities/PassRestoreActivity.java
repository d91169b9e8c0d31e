/*
 * Drives a two-stage password restore screen. First the user enters a phone number, requests a
 * confirmation code and checks it; then the same layout switches its rows to entering and
 * repeating a new password. onClick sends the three buttons to API client calls whose callbacks
 * receive this activity, and text watchers attached in onCreate react to edits. The static
 * changePassMode flag picks the visible stage: onResume applies it and onDestroy resets it to the
 * phone stage.
 */
package com.renrerex.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renrerex.App;
import com.renrerex.R;

public class PassRestoreActivity extends Activity implements View.OnClickListener {
    /**
     * Static, so it outlives this instance. It is read on every onResume, so a value set while the
     * screen is paused takes effect when the screen comes back.
     */
    public static Boolean changePassMode = false;

    EditText phoneEt, newPassEt, newPassRepeatEt;
    Button nextBt, changePassBt;
    String phone, code, newPass;

    private App app;

    /**
     * With mode true the five phone and code rows are hidden and the five new-password rows shown;
     * false does the reverse, so only one stage is ever visible.
     */
    final void showChangePassMode(Boolean mode) {
        findViewById(R.id.phone_tr).setVisibility(mode ? View.GONE : View.VISIBLE);
        findViewById(R.id.phone_et_tr).setVisibility(mode ? View.GONE : View.VISIBLE);
        findViewById(R.id.code_tr).setVisibility(mode ? View.GONE : View.VISIBLE);
        findViewById(R.id.code_send_tr).setVisibility(mode ? View.GONE : View.VISIBLE);
        findViewById(R.id.next_tr).setVisibility(mode ? View.GONE : View.VISIBLE);
        findViewById(R.id.new_pass_tr).setVisibility(mode ? View.VISIBLE : View.GONE);
        findViewById(R.id.new_pass_et_tr).setVisibility(mode ? View.VISIBLE : View.GONE);
        findViewById(R.id.new_pass_repeat_tr).setVisibility(mode ? View.VISIBLE : View.GONE);
        findViewById(R.id.new_pass_repeat_et_tr).setVisibility(mode ? View.VISIBLE : View.GONE);
        findViewById(R.id.change_pass_tr).setVisibility(mode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_get_bt:
                // The URL is a string resource formatted with one city_ip entry, picked by the
                // profile's city index; a city index of 2 substitutes the third array entry. The
                // phone field is sent as it stands at click time.
                app.getApiClient().requestConfirmCode(
                        getString(R.string.url_send_confirm_code_restore, app.getResources().getStringArray(R.array.city_ip)[app.profile.getCity()]),
                        phone,
                        new SmsSentCallback(this),
                        new ShortToastCallback(this)
                );
                break;
            case R.id.next_bt:
                // Builds the URL from the city the same way as the code request, and sends both
                // the phone and code fields.
                app.getApiClient().checkConfirmCode(
                        app.getString(R.string.url_check_confirm_code_restore, app.getResources().getStringArray(R.array.city_ip)[app.profile.getCity()]),
                        phone,
                        code,
                        new RestoreConfirmCallback(this),
                        new LongToastCallback(this)
                );
                break;
            case R.id.change_pass_bt:
                // Unlike the two calls above, no city URL is passed; the phone, code and new
                // password fields are sent as stored.
                app.getApiClient().restorePassword(phone, code, newPass, new PasswordChangedCallback(this), new LongToastDisplayCallback(this));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_restore);

        // App instance
        app = (App) getApplication();

        // Resources initialization
        phoneEt = (EditText) findViewById(R.id.phone_et);
        newPassEt = (EditText) findViewById(R.id.new_pass_et);
        newPassRepeatEt = (EditText) findViewById(R.id.new_pass_repeat_et);
        EditText codeEt = (EditText) findViewById(R.id.code_et);
        Button codeGetBt = (Button) findViewById(R.id.code_get_bt);
        nextBt = (Button) findViewById(R.id.next_bt);
        changePassBt = (Button) findViewById(R.id.change_pass_bt);
        codeGetBt.setOnClickListener(this);
        nextBt.setOnClickListener(this);
        changePassBt.setOnClickListener(this);
        phoneEt.addTextChangedListener(new PhoneCodeWatcher(this));

        // Phone code (passed number or default code)
        if (getIntent().getStringExtra("number") == null)
            phoneEt.setText(getString(R.string.phone_code));
        else {
            phoneEt.setText(String.format("+%s", getIntent().getStringExtra("number")));
            getIntent().removeExtra("number");
            (findViewById(R.id.code_et)).setEnabled(true);
            (findViewById(R.id.code_get_bt)).setEnabled(true);
            (findViewById(R.id.code_tv)).setEnabled(true);
        }
        // Puts the cursor after the prefilled text so typing continues the number.
        phoneEt.setSelection(phoneEt.length());

        // Confirm code listener
        codeEt.addTextChangedListener(new ConfirmCodeWatcher(this));

        // Passwords match watcher
        PasswordMatchWatcher matchWatcher = new PasswordMatchWatcher(this);
        // One watcher instance serves both password fields, so an edit to either one rechecks the
        // pair.
        newPassEt.addTextChangedListener(matchWatcher);
        newPassRepeatEt.addTextChangedListener(matchWatcher);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        changePassMode = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        showChangePassMode(changePassMode);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Opens the Flurry session that onStop closes, once for each visible period.
        com.flurry.android.FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        com.flurry.android.FlurryAgent.onEndSession(this);
    }
}
