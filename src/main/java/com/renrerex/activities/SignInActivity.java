/*
 * Login screen: the user enters a phone and password and signs in, continues as a guest, or opens
 * sign-up or password restore. Sign-in runs through a SignInModel kept in a tagged holder
 * fragment. This activity registers as the model's observer: started toggles the busy state,
 * failed shows an error, and succeeded opens MainActivity. A text watcher on both fields calls
 * updateSubmitState, so submit is enabled only when both are filled. Labels are rebuilt in
 * onResume after the profile language is applied.
 */
package com.renrerex.activities;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.renrerex.App;
import com.renrerex.R;
import com.renrerex.main.SignInHolderFragment;
import com.renrerex.models.SignInModel;

public class SignInActivity extends Activity implements View.OnClickListener, SignInModel.Observer {
	
    private EditText phoneField, passwordField;
    private Button signInButton, signUpButton, guestButton, restoreButton;
    private View progressView;
    private App app;
    private SignInModel model;

    private void applyLabels() {
        phoneField.setHint(this.getString(R.string.phone_hint));
        passwordField.setHint(this.getString(R.string.password_et_hint));
        signInButton.setText(this.getString(R.string.sign_in_bt));
        guestButton.setText(this.getString(R.string.anonymous_bt));
        signUpButton.setText(this.getString(R.string.view_sign_reg_bt));
        restoreButton.setText(this.getString(R.string.view_pass_restore_reg_bt));
    }

    /**
     * Disables every input and button while a sign-in runs and shows the progress view;
     * onSignInStarted passes true and onSignInFailed passes false.
     */
    private void setBusy(boolean isBusy) {
        phoneField.setEnabled(!isBusy);
        passwordField.setEnabled(!isBusy);
        signInButton.setEnabled(!isBusy);
        guestButton.setEnabled(!isBusy);
        signUpButton.setEnabled(!isBusy);
        restoreButton.setEnabled(!isBusy);
        progressView.setVisibility(isBusy ? View.VISIBLE : View.GONE);
    }

    /**
     * An empty phone or password disables submit; this runs once from onCreate and then from the
     * text watcher on each edit.
     */
    final void updateSubmitState() {
        if (TextUtils.isEmpty(phoneField.getText()) || TextUtils.isEmpty(passwordField.getText())) {
            signInButton.setEnabled(false);
        } else {
            signInButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.view_submit_bt:
            String num = phoneField.getText().toString();
            // Only the password is padded; the phone is sent as typed.
            String pass = App.padToMinLength(passwordField.getText().toString());
            try {
                // Exceptions from signIn are only printed, and no toast is shown for them.
                model.signIn(app, num, pass);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case R.id.anonymous_bt:

            // Guest mode stores a fixed guest identity and token, clears name and phone, then
            // opens MainActivity and closes this screen without a server sign-in.
            app.profile.setUserName("guest");
            app.profile.setUserFullName(null);
            app.profile.setPhoneNumber(null);
            app.profile.setAuthToken(App.encodeCredentials("guest", "guest"));

            startActivity(new Intent(this.getBaseContext(), MainActivity.class));
            finish();
            break;
        case R.id.view_sign_reg_bt:
            // The typed phone is passed as "phoneNumber", and SignUpActivity prefixes it with '+'.
            startActivity(new Intent(view.getContext(), SignUpActivity.class).putExtra("phoneNumber", phoneField.getText().toString()));
            break;
        case R.id.pass_restore_reg_bt:
            startActivity(new Intent(view.getContext(), PassRestoreActivity.class));
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        app = (App) this.getApplication();
        phoneField = (EditText) findViewById(R.id.view_username_et);
        passwordField = (EditText) findViewById(R.id.view_password_et);
        signInButton = (Button) findViewById(R.id.view_submit_bt);
        guestButton = (Button) findViewById(R.id.anonymous_bt);
        signUpButton = (Button) findViewById(R.id.view_sign_reg_bt);
        restoreButton = (Button) findViewById(R.id.pass_restore_reg_bt);
        progressView = findViewById(R.id.view_progress);
        signInButton.setOnClickListener(this);
        guestButton.setOnClickListener(this);
        signUpButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
        String phone = app.profile.getUserName();
        // A saved non-guest user name is shown without its first character, e.g. "+123" shows as
        // "123"; otherwise phone_code is shown with any '+' removed.
        if (phone != null && !phone.equals("guest")) {
            phoneField.setText(phone.substring(1));
        } else {
            phoneField.setText(this.getString(R.string.phone_code).replace("+", ""));
        }
        phoneField.setSelection(phoneField.length());
        SignInTextWatcher signInTextWatcher = new SignInTextWatcher(this);
        phoneField.addTextChangedListener(signInTextWatcher);
        passwordField.addTextChangedListener(signInTextWatcher);
        // Runs once so the button matches the prefilled text before any edit.
        updateSubmitState();
        FragmentManager fragmentManager = getFragmentManager();
        // An existing holder under this tag means the activity was recreated, so the same model
        // instance is reused; otherwise a new holder is added.
        SignInHolderFragment worker = (SignInHolderFragment) fragmentManager.findFragmentByTag("TAG_WORKER");
        if (worker != null) {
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
        // The observer is removed on every destroy so callbacks stop reaching this instance. The
        // sign-in itself is stopped only when the activity is finishing, not when it is recreated
        // for a configuration change.
        model.unregisterObserver(this);
        if (this.isFinishing()) {
            model.stopSignIn();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        app.profile.applyLanguage(app.profile.getLanguage());
        // Clears the password-restore mode flag each time this screen returns to the front.
        PassRestoreActivity.changePassMode = false;
        applyLabels();
    }

    @Override
    public void onSignInFailed(SignInModel modelref) {
        setBusy(false);
        Toast.makeText(getApplicationContext(), R.string.sign_in_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSignInStarted(SignInModel modelref) {
        setBusy(true);
    }

    @Override
    public void onSignInSucceeded(SignInModel modelref) {
        // Success opens the main screen and removes login from the back stack.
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
