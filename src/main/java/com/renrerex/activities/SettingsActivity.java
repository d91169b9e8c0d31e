/*
 * Settings screen where the user changes phone number, password, language and the reset-tariff
 * flag. Clicks on the code, confirm-phone and change-password buttons arrive in onClick. The phone
 * requests go straight to the API client, while the password request goes through a ConfirmDialog
 * whose positive result comes back in onDialogPositive. Each request passes success and error
 * callback objects that receive this activity. A SignInModel is taken from a tagged holder
 * fragment, but no observer is registered on it here.
 */
package com.renrerex.activities;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.renrerex.App;
import com.renrerex.R;
import com.renrerex.dialogs.ConfirmDialog;
import com.renrerex.dialogs.DialogResultListener;
import com.renrerex.main.SignInHolderFragment;
import com.renrerex.models.SignInModel;

public class SettingsActivity extends FragmentActivity implements View.OnClickListener, DialogResultListener {
	
    /**
     * Set in onCreate; its profile supplies language, city and the reset flag, and getApiClient
     * sends every request made by this screen.
     */
    App app;
    SignInModel model;
    /**
     * Read, not written, by this class when the code and confirm buttons are clicked.
     */
    String phone, code;
    EditText phoneField;

    /**
     * Re-reads every label through getString, so it shows the language last applied to the
     * profile; onResume calls it on each return to the screen.
     */
    final void applyLabels() {
        TextView view = (TextView) findViewById(R.id.phone_tv);
        view.setText(this.getString(R.string.settings_change_phone));
        view = (TextView) findViewById(R.id.set_code_tv);
        view.setText(this.getString(R.string.registration_code));
        Button button = (Button) findViewById(R.id.set_code_get_bt);
        button.setText(this.getString(R.string.registration_get_code));
        button = (Button) findViewById(R.id.set_change_phone_bt);
        button.setText(this.getString(R.string.dlg_confirm));
        view = (TextView) findViewById(R.id.lang_tv);
        view.setText(this.getString(R.string.registration_language));
        CheckBox checkBox = (CheckBox) findViewById(R.id.settings_reset_tariff);
        checkBox.setText(this.getString(R.string.settings_reset_tariff));
        Button changePassButton = (Button) findViewById(R.id.settings_change_pass_bt);
        changePassButton.setText(this.getString(R.string.settings_change_pass));
    }

    @Override
    public void onDialogPositive(DialogFragment dialog, View view) {
        // Switches on the tag given to show(); only "change.pass" is handled, and other tags do
        // nothing.
        switch (dialog.getTag()) {
        case "change.pass":
            EditText oldPass = (EditText) view.findViewById(R.id.dlg_change_pass_old_et);
            String old = App.padToMinLength(oldPass.getText().toString());
            EditText newPass = (EditText) view.findViewById(R.id.dlg_change_pass_new_et);
            String newPassText = newPass.getText().toString();
            EditText reNewPass = (EditText) view.findViewById(R.id.dlg_change_pass_repeat_new_et);
            String reNewPassText = reNewPass.getText().toString();
            // All three passwords are padded the same way, so both the comparison and the request
            // use padded values.
            String npn = App.padToMinLength(newPassText);
            String rnp = App.padToMinLength(reNewPassText);
            // On a mismatch a toast is shown and break leaves the switch before any request is
            // sent.
            if (!npn.equals(rnp)) {
                Toast.makeText(getApplicationContext(), R.string.settings_pass_error_msg, Toast.LENGTH_SHORT).show();
                break;
            }
            // The success callback receives the padded new password.
            app.getApiClient().changePassword(old, npn, rnp, new SettingsPasswordCallback(this, npn), new SettingsToastCallback(this));
        default:
            break;
        }
    }

    @Override
    public void onDialogNegative(DialogFragment dialog, View view) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.set_code_get_bt:
            // The URL is the format string filled with the city_ip entry at the profile's city
            // index, e.g. city 2 uses the third entry.
            String url = this.getString(R.string.url_send_confirm_code_change_phone, app.getResources().getStringArray(R.array.city_ip)[app.profile.getCity()]);
            app.getApiClient().requestConfirmCode(url, phone, new SettingsSmsSentCallback(this), new SettingsErrorCallback(this));
            break;
        case R.id.set_change_phone_bt:
            // Sends the phone and code values held in the fields at click time; success and
            // failure go to separate callback objects.
            app.getApiClient().changePhone(phone, code, new SettingsPhoneSuccessCallback(this), new SettingsPhoneToastCallback(this));
            break;
        case R.id.settings_change_pass_bt:
            // The "change.pass" tag given here is what onDialogPositive switches on.
            ConfirmDialog.newInstance(this.getString(R.string.settings_change_pass), null, this.getString(R.string.dlg_confirm), this.getString(R.string.dlg_cancel), R.layout.dialog_change_pass).show(getSupportFragmentManager(), "change.pass");
            break;
        default:
            break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        app = (App) this.getApplication();
        // Language is applied before any label text is read.
        app.profile.applyLanguage(app.profile.getLanguage());
        phoneField = (EditText) this.findViewById(R.id.set_phone_et);
        EditText codeField = (EditText) this.findViewById(R.id.set_code_et);
        Spinner languageSpinner = (Spinner) this.findViewById(R.id.set_lang_spin);
        Button codeButton = (Button) this.findViewById(R.id.set_code_get_bt);
        Button phoneButton = (Button) this.findViewById(R.id.set_change_phone_bt);
        CheckBox resetTariff = (CheckBox) findViewById(R.id.settings_reset_tariff);
        Button changePass = (Button) this.findViewById(R.id.settings_change_pass_bt);
        // The box starts from the saved flag; the listener is attached afterwards, so this initial
        // setChecked does not reach it.
        resetTariff.setChecked(app.profile.getResetAdditionalSettings());
        resetTariff.setOnCheckedChangeListener(new SettingsCheckedListener(this));
        SettingsPhoneWatcher settingsPhoneWatcher = new SettingsPhoneWatcher(this);
        phoneField.addTextChangedListener(settingsPhoneWatcher);
        SettingsPhoneButtonWatcher settingsPhoneButtonWatcher = new SettingsPhoneButtonWatcher(this, phoneButton);
        codeField.addTextChangedListener(settingsPhoneButtonWatcher);
        // Prefills phone_code with the cursor at the end; the phone watcher is already attached,
        // so it sees this text.
        phoneField.setText(this.getString(R.string.phone_code));
        phoneField.setSelection(phoneField.length());
        codeButton.setOnClickListener(this);
        phoneButton.setOnClickListener(this);
        changePass.setOnClickListener(this);
        // Spinner position is the language index plus one, e.g. language 0 is position 1.
        languageSpinner.setSelection(app.profile.getLanguage() + 1);
        languageSpinner.setOnItemSelectedListener(new SettingsSpinnerListener(this));
        FragmentManager fragmentManager = this.getFragmentManager();
        // If a holder is found under this tag, the same model carries over after recreation;
        // otherwise a new holder is added under the tag.
        SignInHolderFragment worker = (SignInHolderFragment) fragmentManager.findFragmentByTag("SET_TAG_WORKER");
        if (worker != null) {
            model = worker.getSignInModel();
        } else {
            worker = new SignInHolderFragment();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(worker, "SET_TAG_WORKER").commit();
            model = worker.getSignInModel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the soft keyboard hidden each time the screen resumes.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        applyLabels();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics start and stop are paired in onStart and onStop.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
