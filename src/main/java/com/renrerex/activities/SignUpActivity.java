/*
 * Registration screen: the user enters name, phone, password twice and a confirmation code, asks
 * the server to send that code, then submits. The code request and the sign-up call go to the API
 * client with callback objects that receive this activity. The outcome of the sign-in flow arrives
 * through SignInModel observer methods, with the model taken from a tagged holder fragment.
 * ConfirmDialog results come back through onDialogPositive, keyed by tag, to open password restore
 * or send feedback. A static finishOnResume flag makes this screen close the next time it resumes.
 */
package com.renrerex.activities;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

public class SignUpActivity extends FragmentActivity implements View.OnClickListener, DialogResultListener, SignInModel.Observer {
	
    /**
     * Checked and reset in onResume: when true the screen finishes instead of refreshing labels,
     * and the flag goes back to false, so only one resume is affected.
     */
    public static Boolean finishOnResume = Boolean.valueOf(false);
    private Button submitButton;
    private EditText passwordField, repeatPasswordField, nameField, codeField;
    EditText phoneField;
    private View progressView;
    /**
     * Set on submit to the padded password and left package-visible.
     */
    String password;
    App app;
    SignInModel model;

    /**
     * Toggles all five inputs, submit and the progress view together; driven by onSignInStarted
     * and onSignInFailed.
     */
    private void setBusy(boolean isBusy) {
        nameField.setEnabled(!isBusy);
        phoneField.setEnabled(!isBusy);
        passwordField.setEnabled(!isBusy);
        repeatPasswordField.setEnabled(!isBusy);
        codeField.setEnabled(!isBusy);
        submitButton.setEnabled(!isBusy);
        progressView.setVisibility(!isBusy ? View.GONE : View.VISIBLE);
    }

    /**
     * Reads every label again with getString, so it picks up the language applied just before;
     * onResume calls it only when not finishing.
     */
    final void applyLabels() {
        TextView view = (TextView) findViewById(R.id.reg_pass_tv);
        view.setText(this.getString(R.string.registration_password));
        view = (TextView) findViewById(R.id.reg_pass_repeat_tv);
        view.setText(this.getString(R.string.registration_password_repeat));
        view = (TextView) findViewById(R.id.reg_phone_tv);
        view.setText(this.getString(R.string.registration_phone));
        view = (TextView) findViewById(R.id.reg_code_tv);
        view.setText(this.getString(R.string.registration_code));
        Button button = (Button) findViewById(R.id.reg_code_get_bt);
        button.setText(this.getString(R.string.registration_get_code));
        view = (TextView) findViewById(R.id.reg_lang_tv);
        view.setText(this.getString(R.string.registration_language));
        submitButton.setText(this.getString(R.string.sign_in_bt));
        button = (Button) findViewById(R.id.reg_feedback_bt);
        button.setText(this.getString(R.string.registration_feedback));
    }

    /**
     * Submit is enabled only when password, repeat, code and name are all non-empty; the phone is
     * left out here and checked on submit through the code row.
     */
    final void updateSubmitState() {
        if (TextUtils.isEmpty(passwordField.getText()) || TextUtils.isEmpty(repeatPasswordField.getText()) || TextUtils.isEmpty(codeField.getText()) || TextUtils.isEmpty(nameField.getText())) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void onDialogPositive(DialogFragment dialog, View view) {
        switch (dialog.getTag()) {
        case "user.sign.already":
            // drop the leading '+' and any spaces
            String phoneNum = phoneField.getText().toString().substring(1).replace(" ", "");
            // Opens password restore with the cleaned phone under "number", e.g. "+12 345" becomes
            // "12345".
            startActivity(new Intent(this.getBaseContext(), PassRestoreActivity.class).putExtra("number", phoneNum));
            break;
        case "user.feedback":
            EditText feedbackField = (EditText) view.findViewById(R.id.dlg_feedback_et);
            String text = feedbackField.getText().toString();
            // The feedback text is sent together with the profile.
            App.sendFeedbackEmail(text, app.profile, this.getBaseContext());
            break;
        default:
            break;
        }
    }

    @Override
    public void onDialogNegative(DialogFragment dialog, View view) {
    }

    @Override
    public void onClick(View view) {
        String phoneNum;
        String url;
        switch (view.getId()) {
        case R.id.reg_code_get_bt:
            // Same cleanup as the dialog path: drop the first character and remove spaces; the URL
            // takes the city_ip entry at the profile's city index.
            phoneNum = phoneField.getText().toString().substring(1).replace(" ", "");
            url = this.getString(R.string.url_send_confirm_code, app.getResources().getStringArray(R.array.city_ip)[app.profile.getCity()]);
            app.getApiClient().requestConfirmCode(url, phoneNum, new SignUpSmsSentCallback(this), new SignUpErrorCallback(this));
            break;
        case R.id.reg_login_bt:
            // A hidden code row is taken to mean the phone was not accepted, so submit stops here
            // with a toast.
            if (findViewById(R.id.reg_code_send_tr).getVisibility() == View.GONE) {
                Toast.makeText(getApplicationContext(), this.getString(R.string.registration_wrong_phone), Toast.LENGTH_SHORT).show();
                break;
            } else if (!TextUtils.equals(passwordField.getText(), repeatPasswordField.getText())) {
                Toast.makeText(getApplicationContext(), this.getString(R.string.registration_diff_passwords), Toast.LENGTH_SHORT).show();
                break;
            } else {
                password = passwordField.getText().toString();
                String repeatPassWord = repeatPasswordField.getText().toString();
                // Both entries are padded the same way, and both are sent along with the name,
                // cleaned phone and code.
                password = App.padToMinLength(password);
                repeatPassWord = App.padToMinLength(repeatPassWord);
                String name = nameField.getText().toString();
                phoneNum = phoneField.getText().toString().substring(1).replace(" ", "");
                String code = codeField.getText().toString();
                // The account callback receives the name and cleaned phone for use on success.
                app.getApiClient().signUp(name, phoneNum, code, password, repeatPassWord, new SignUpAccountCallback(this, name, phoneNum), new SignUpToastCallback(this));
                break;
            }
        case R.id.reg_feedback_bt:
            ConfirmDialog.newInstance(this.getString(R.string.feedback_title), null, this.getString(R.string.dlg_send), this.getString(R.string.dlg_cancel), R.layout.dialog_feedback).show(getSupportFragmentManager(), "user.feedback");
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        app = (App) this.getApplication();
        passwordField = (EditText) findViewById(R.id.reg_pass_et);
        repeatPasswordField = (EditText) findViewById(R.id.reg_pass_repeat_et);
        nameField = (EditText) findViewById(R.id.reg_name_et);
        phoneField = (EditText) findViewById(R.id.reg_phone_et);
        codeField = (EditText) findViewById(R.id.reg_code_et);
        Button confirmCodeButton = (Button) findViewById(R.id.reg_code_get_bt);
        Spinner languageSpinner = (Spinner) findViewById(R.id.reg_lang_spin);
        submitButton = (Button) findViewById(R.id.reg_login_bt);
        progressView = findViewById(R.id.reg_progress);
        Button feedbackButton = (Button) findViewById(R.id.reg_feedback_bt);
        confirmCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
        SignUpPhoneWatcher signUpPhoneWatcher = new SignUpPhoneWatcher(this);
        phoneField.addTextChangedListener(signUpPhoneWatcher);
        // SignInActivity passes the phone without '+', so the prefix is restored here, e.g.
        // "12345" shows as "+12345"; the phone watcher is already attached and sees this text.
        String phone = getIntent().getStringExtra("phoneNumber");
        if (phone != null) {
            phoneField.setText(String.format("+%s", phone));
        }
        SignUpKeyboardWatcher signUpKeyboardWatcher = new SignUpKeyboardWatcher(this);
        codeField.addTextChangedListener(signUpKeyboardWatcher);
        // Spinner position is the profile language plus one.
        languageSpinner.setSelection(app.profile.getLanguage() + 1);
        languageSpinner.setOnItemSelectedListener(new SignUpSpinnerListener(this));
        // One watcher is shared by the four fields that updateSubmitState checks.
        SignUpTextWatcher signUpTextWatcher = new SignUpTextWatcher(this);
        passwordField.addTextChangedListener(signUpTextWatcher);
        repeatPasswordField.addTextChangedListener(signUpTextWatcher);
        codeField.addTextChangedListener(signUpTextWatcher);
        nameField.addTextChangedListener(signUpTextWatcher);
        FragmentManager fragmentManager = getFragmentManager();
        // Same holder pattern as sign-in: an existing holder under "TAG_WORKER" keeps the model
        // across recreation, and the tag is looked up in this activity's own fragment manager.
        SignInHolderFragment worker = (SignInHolderFragment) fragmentManager.findFragmentByTag("TAG_WORKER");
        if (worker!=null) {
            model = worker.getSignInModel();
        } else {
            worker = new SignInHolderFragment();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(worker, "TAG_WORKER").commit();
            model = worker.getSignInModel();
        }
        model.registerObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The observer is removed on every destroy; the sign-in is stopped only when the screen is
        // finishing.
        model.unregisterObserver(this);
        if (this.isFinishing()) {
            model.stopSignIn();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (finishOnResume) {
            finish();
            finishOnResume = false;
        } else {
            app.profile.applyLanguage(app.profile.getLanguage());
            applyLabels();
        }
    }

    @Override
    public void onSignInFailed(SignInModel model) {
        setBusy(false);
        Toast.makeText(getApplicationContext(), R.string.sign_in_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSignInStarted(SignInModel model) {
        setBusy(true);
    }

    @Override
    public void onSignInSucceeded(SignInModel model) {
        // On success the main screen opens and this screen finishes.
        startActivity(new Intent(this, MainActivity.class));
        this.finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
