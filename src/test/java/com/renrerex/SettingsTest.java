/*
 * Robolectric tests of the settings screen: language, the reset-after-order option, changing the
 * phone with an SMS code, and changing the password in a dialog. open keeps the activity in a
 * field that the type helper and changePass both use, so each test calls open first. Results are
 * read from toasts through toast, from shared preferences under "CommonPrefs", and from the test
 * server and API client.
 */
package com.renrerex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.renrerex.activities.SettingsActivity;
import com.renrerex.dialogs.ConfirmDialog;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

public class SettingsTest extends AppTestCase
{
    private SettingsActivity settings;

    private void open()
    {
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private void toast(String text)
    {
        // String.valueOf turns a null toast into "null", so the wait keeps going until a toast
        // with the expected text is shown.
        waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    private void type(int id, String text)
    {
        ((EditText) settings.findViewById(id)).setText(text);
    }

    // Language changes the app's locale and the labels, and is stored; the reset-after-order option is stored.
    @Test
    public void languageAndResetOption()
    {
        open();
        ((Spinner) settings.findViewById(R.id.set_lang_spin)).setSelection(2);
        waitFor(() -> app.profile.getLanguage() == 1);
        assertEquals("uk", Locale.getDefault().getLanguage());
        assertEquals("uk", app.getResources().getConfiguration().locale.getLanguage());
        assertEquals(1, app.getSharedPreferences("CommonPrefs", 0).getInt("Language", -1));
        assertEquals("Мова", text(settings, R.id.lang_tv));
        ((Spinner) settings.findViewById(R.id.set_lang_spin)).setSelection(1);
        waitFor(() -> app.profile.getLanguage() == 0);
        assertEquals("Language", text(settings, R.id.lang_tv));
        settings.findViewById(R.id.settings_reset_tariff).performClick();
        // The default passed here is true, so the check only passes if the click wrote false.
        assertFalse(app.getSharedPreferences("CommonPrefs", 0).getBoolean("ResetAdditionalSettings", true));
    }

    // A new phone gets a code; a wrong code shows the server's message, the right one changes the phone.
    @Test
    public void changePhone()
    {
        signIn("380501112233", "secret12");
        open();
        type(R.id.set_phone_et, "+380 50 999 8877");
        // Typing a number that differs from the current one shows the code row.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.set_code_send_tr).getVisibility());
        settings.findViewById(R.id.set_code_get_bt).performClick();
        toast(settings.getString(R.string.registration_sms_sent));
        // The server holds the code under the digits alone: "+380 50 999 8877" becomes
        // "380509998877".
        String code = server.lastCode("380509998877");
        // A wrong code is chosen so it cannot equal the real one: "2222" if the real one is
        // "1111", otherwise "1111".
        type(R.id.set_code_et, code.equals("1111") ? "2222" : "1111");
        settings.findViewById(R.id.set_change_phone_bt).performClick();
        toast("The confirm code is wrong");
        type(R.id.set_code_et, code);
        settings.findViewById(R.id.set_change_phone_bt).performClick();
        toast(settings.getString(R.string.settings_phone_success_msg));
        JSONObject[] profile = new JSONObject[1];
        // The profile is read back from the server; the callback stores it in the array, which the
        // wait then checks.
        app.getApiClient().getProfile(p -> profile[0] = p, null);
        waitFor(() -> profile[0] != null);
        assertEquals("+380509998877", profile[0].optString("user_phone"));
    }

    /**
     * Fills the three fields of the "change.pass" dialog and presses OK, then waits for the dialog
     * fragment to go away. A call must therefore see the dialog close whether the change succeeds
     * or fails.
     */
    private void changePass(String old, String pass, String repeat)
    {
        settings.findViewById(R.id.settings_change_pass_bt).performClick();
        waitFor(() -> settings.getSupportFragmentManager().findFragmentByTag("change.pass") != null);
        AlertDialog dialog = (AlertDialog) ((ConfirmDialog) settings.getSupportFragmentManager().findFragmentByTag("change.pass")).getDialog();
        ((EditText) dialog.findViewById(R.id.dlg_change_pass_old_et)).setText(old);
        ((EditText) dialog.findViewById(R.id.dlg_change_pass_new_et)).setText(pass);
        ((EditText) dialog.findViewById(R.id.dlg_change_pass_repeat_new_et)).setText(repeat);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> settings.getSupportFragmentManager().findFragmentByTag("change.pass") == null);
    }

    // Differing new passwords are stopped, a wrong old one shows the server's ModelState text, then 204 signs in anew.
    @Test
    public void changePassword()
    {
        signIn("380501112233", "secret12");
        open();
        // Differing new passwords are caught by the app with its own message.
        changePass("secret12", "newpass1", "newpass2");
        toast(settings.getString(R.string.settings_pass_error_msg));
        changePass("wrong12", "newpass1", "newpass1");
        toast("The old password is wrong.");
        changePass("secret12", "newpass1", "newpass1");
        toast(settings.getString(R.string.settings_pass_success_msg));
        // After the change the stored token is built from the "+"-prefixed login and the new
        // password.
        String token = App.encodeCredentials("+380501112233", "newpass1");
        waitFor(() -> token.equals(app.profile.getCurrentAuthToken()));
    }
}
