/*
 * Robolectric tests of the account flows: first launch with the tutorial, sign-in, guest entry,
 * sign-up with an SMS code, password restore and feedback mail. Further tests cover per-city
 * tokens, credential encoding, and the API client's replies to sign-up, confirm-code and
 * password-change calls. Screens are built with Robolectric and driven through their views, while
 * the app, its server and the signIn, type, text and waitFor helpers come from AppTestCase.
 * Started activities are read back one at a time through nextStarted.
 */
package com.renrerex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Base64;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.renrerex.activities.MainActivity;
import com.renrerex.activities.PassRestoreActivity;
import com.renrerex.activities.SignInActivity;
import com.renrerex.activities.SignUpActivity;
import com.renrerex.activities.TutorialActivity;
import com.renrerex.dialogs.ConfirmDialog;
import com.renrerex.models.SignInModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestCase
{
    /**
     * Digits without a plus; the profile keeps the user name as "+" followed by these digits.
     */
    private static final String PHONE = "380501112233";

    @Before
    public void resetStatics()
    {
        // Static flags outlive a test, so each test starts with them off.
        SignUpActivity.finishOnResume = false;
        PassRestoreActivity.changePassMode = false;
    }

    // First launch opens the sign-in and the tutorial; the tutorial's last page exits it for good.
    @Test
    public void startAndTutorial()
    {
        // No user name is stored yet, so MainActivity finishes at once.
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
        // MainActivity starts the sign-in and then the tutorial; nextStarted gives the later one
        // first.
        assertEquals(TutorialActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(SignInActivity.class.getName(), nextStarted().getComponent().getClassName());
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.pager);
        // Seven pages, so index 6 is the last.
        assertEquals(7, pager.getAdapter().getCount());
        pager.setCurrentItem(6, false);
        // A waitFor on a condition already true only gives the pager its turn to build the page
        // before it is read.
        waitFor(() -> true);
        // The last fragment in the manager is taken as the page just shown.
        View page = tutorial.getSupportFragmentManager().getFragments().get(tutorial.getSupportFragmentManager().getFragments().size() - 1).getView();
        ImageView image = page.findViewById(R.id.ivTutorialImage);
        assertEquals(R.drawable.tutorial_7, shadowOf(image.getDrawable()).getCreatedFromResId());
        // A press and a release are sent, as a real tap would.
        touch(page.findViewById(R.id.btnTutorialExit), MotionEvent.ACTION_DOWN);
        touch(page.findViewById(R.id.btnTutorialExit), MotionEvent.ACTION_UP);
        assertTrue(tutorial.isFinishing());
        assertFalse(app.profile.getFirstLaunch());
        // The first-launch flag is now off, so a second launch starts only the sign-in and nothing
        // else.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(SignInActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
    }

    // Empty fields keep the button off; a wrong password toasts; the right one opens the main screen.
    @Test
    public void signIn()
    {
        signIn(PHONE, "secret1");
        // A known token, so the failed attempt below can be shown to leave it alone.
        app.profile.setAuthToken("x");
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class).setup().get();
        assertEquals(PHONE, text(screen, R.id.view_username_et));
        // The password is still empty, so the button stays off.
        assertFalse(screen.findViewById(R.id.view_submit_bt).isEnabled());
        type(screen, R.id.view_password_et, "wrong99");
        type(screen, R.id.view_username_et, "");
        // A password alone is not enough either.
        assertFalse(screen.findViewById(R.id.view_submit_bt).isEnabled());
        type(screen, R.id.view_username_et, PHONE);
        screen.findViewById(R.id.view_submit_bt).performClick();
        // The button comes back on once the refused request has been answered.
        waitFor(() -> screen.findViewById(R.id.view_submit_bt).isEnabled());
        assertEquals(app.getString(R.string.sign_in_error), ShadowToast.getTextOfLatestToast());
        assertEquals("x", app.profile.getCurrentAuthToken());
        signInOnScreen(PHONE, "secret1");
        assertEquals(App.encodeCredentials(PHONE, "secret1"), app.profile.getCurrentAuthToken());
        assertEquals("+" + PHONE, app.profile.getUserName());
    }

    // The guest keeps the guest token and gets the main screen.
    @Test
    public void guest()
    {
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class).setup().get();
        screen.findViewById(R.id.anonymous_bt).performClick();
        // Guest entry needs no wait: the screen closes at once with the guest token stored.
        assertTrue(screen.isFinishing());
        assertEquals("guest", app.profile.getUserName());
        assertEquals(App.encodeCredentials("guest", "guest"), app.profile.getCurrentAuthToken());
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // With a user name stored, MainActivity opened from that intent stays open.
        assertFalse(Robolectric.buildActivity(MainActivity.class, next).setup().get().isFinishing());
    }

    // Sign-up: the code by SMS, passwords that differ refused, then the account made and signed in.
    @Test
    public void signUp()
    {
        SignUpActivity screen = openSignUp();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.reg_code_send_tr).getVisibility());
        screen.findViewById(R.id.reg_code_get_bt).performClick();
        // Two waits: the server must have issued a code, and the screen must have toasted that the
        // SMS was sent.
        waitFor(() -> server.lastCode(PHONE) != null);
        waitFor(() -> app.getString(R.string.registration_sms_sent).equals(ShadowToast.getTextOfLatestToast()));
        type(screen, R.id.reg_code_et, server.lastCode(PHONE));
        type(screen, R.id.reg_name_et, "Ann");
        type(screen, R.id.reg_pass_et, "pass");
        // The repeated password is still empty, so registering is not yet possible.
        assertFalse(screen.findViewById(R.id.reg_login_bt).isEnabled());
        type(screen, R.id.reg_pass_repeat_et, "pas");
        screen.findViewById(R.id.reg_login_bt).performClick();
        // Checked with no wait, so the mismatch of "pas" and "pass" is caught on the device before
        // any request.
        assertEquals(app.getString(R.string.registration_diff_passwords), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.reg_pass_repeat_et, "pass");
        screen.findViewById(R.id.reg_login_bt).performClick();
        waitFor(screen::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("+" + PHONE, app.profile.getUserName());
        assertEquals("Ann", app.profile.getUserFullName());
        // The four-letter "pass" is padded with three x to seven characters before encoding.
        assertEquals(App.encodeCredentials(PHONE, "passxxx"), app.profile.getCurrentAuthToken());
    }

    // A phone already registered: the server's -32 asks to restore the password instead.
    @Test
    public void signUpPhoneAlreadyRegistered()
    {
        signIn(PHONE, "secret1");
        SignUpActivity screen = openSignUp();
        screen.findViewById(R.id.reg_code_get_bt).performClick();
        // The server's refusal arrives as a ConfirmDialog tagged "user.sign.already".
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("user.sign.already") != null);
        clickPositive(screen, "user.sign.already");
        Intent next = nextStarted();
        assertEquals(PassRestoreActivity.class.getName(), next.getComponent().getClassName());
        // The restore screen gets the phone to restore.
        assertEquals(PHONE, next.getStringExtra("number"));
    }

    // Restore: code, check, new password; the new password then signs in.
    @Test
    public void restorePassword()
    {
        signIn(PHONE, "secret1");
        Activity screen = Robolectric.buildActivity(PassRestoreActivity.class,
                new Intent().putExtra("number", PHONE)).setup().get();
        screen.findViewById(R.id.code_get_bt).performClick();
        waitFor(() -> server.lastCode(PHONE) != null);
        // The code goes in digit by digit, as typed keys would.
        for (char digit : server.lastCode(PHONE).toCharArray()) {
            ((EditText) screen.findViewById(R.id.code_et)).append(String.valueOf(digit));
        }
        screen.findViewById(R.id.next_bt).performClick();
        // The new-password field shows only after the code is accepted.
        waitFor(() -> screen.findViewById(R.id.new_pass_et).isShown());
        type(screen, R.id.new_pass_et, "fresh");
        type(screen, R.id.new_pass_repeat_et, "fres");
        // Differing repeats keep the change button off.
        assertFalse(screen.findViewById(R.id.change_pass_bt).isEnabled());
        type(screen, R.id.new_pass_repeat_et, "fresh");
        screen.findViewById(R.id.change_pass_bt).performClick();
        waitFor(screen::isFinishing);
        assertEquals(app.getString(R.string.settings_pass_success_msg), ShadowToast.getTextOfLatestToast());
        // Signing in with the new password reaches the main screen, which the helper asserts.
        signInOnScreen(PHONE, "fresh");
    }

    // Feedback from the sign-up screen goes out as a mailto intent with the message.
    @Test
    public void feedbackEmail()
    {
        SignUpActivity screen = openSignUp();
        screen.findViewById(R.id.reg_feedback_bt).performClick();
        waitFor(() -> true);
        // The dialog's custom view holds the text field the message is typed into.
        AlertDialog dialog = (AlertDialog) ((ConfirmDialog) screen.getSupportFragmentManager().findFragmentByTag("user.feedback")).getDialog();
        ((EditText) dialog.findViewById(R.id.dlg_feedback_et)).setText("Great cabs");
        clickPositive(screen, "user.feedback");
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + app.getString(R.string.feedback_mail_to), mail.getDataString());
        // The message comes first and a line break follows; the rest of the text is not checked.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Great cabs\n"));
    }

    // Tokens are kept per city and survive a restart; credentials are login:sha512hex, base64; passwords padded to 7.
    @Test
    public void tokensAndCredentials()
    {
        // City 0 is current at the start, since switching back to it brings "zero" again; city 1
        // starts with a different token.
        app.profile.setAuthToken("zero");
        app.profile.setCity(1);
        assertNotEquals("zero", app.profile.getCurrentAuthToken());
        // Stored under city 1 while that city is current.
        app.profile.setAuthToken("one");
        app.profile.setCity(0);
        assertEquals("zero", app.profile.getCurrentAuthToken());
        // A new PreferenceStore reading the same storage finds city 1's token, so tokens persist.
        PreferenceStore restarted = new PreferenceStore(app);
        restarted.setCity(1);
        assertEquals("one", restarted.getCurrentAuthToken());
        // Decoding the base64 gives the login, a colon and the hex hash.
        assertEquals(PHONE + ":ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f",
                new String(Base64.decode(App.encodeCredentials(PHONE, "abc"), Base64.NO_WRAP)));
        // "abc" gains four x to reach seven; eight letters are already long enough and stay as
        // they are.
        assertEquals("abcxxxx", App.padToMinLength("abc"));
        assertEquals("abcdefgh", App.padToMinLength("abcdefgh"));
    }

    // Sign-up answers: 201 is success, an error body's Message and the -32 Id reach the error callbacks.
    @Test
    public void signUpAnswers()
    {
        ApiClient api = app.getApiClient();
        String url = app.getString(R.string.url_send_confirm_code, cityIp);
        List<Object> got = new ArrayList<>();
        // Both callbacks add to the same list, so successes show as true and failures as their
        // text.
        api.requestConfirmCode(url, PHONE, got::add, got::add);
        // A wrong code "0" gives the server's message.
        api.signUp("Ann", PHONE, "0", "secret1", "secret1", got::add, got::add);
        waitFor(() -> got.size() == 2);
        // The real code, read after the first request, succeeds.
        api.signUp("Ann", PHONE, server.lastCode(PHONE), "secret1", "secret1", got::add, got::add);
        waitFor(() -> got.size() == 3);
        // Now the phone is registered, so a second code request fails with Id -32.
        api.requestConfirmCode(url, PHONE, got::add, got::add);
        waitFor(() -> got.size() == 4);
        // The expected order assumes the replies come back in the order the requests were sent.
        assertEquals(Arrays.asList(true, "The confirm code is wrong", true, "-32"), got);
    }

    // An error answer to a caller that passed no error callback is no success.
    @Test
    public void errorAnswerWithoutErrorCallbackIsNoSuccess()
    {
        signIn(PHONE, "secret1");
        ApiClient api = app.getApiClient();
        List<Object> got = new ArrayList<>();
        // Both requests are refused for the wrong code "0" and pass no error callback; their
        // success callbacks must not run.
        api.checkConfirmCode(app.getString(R.string.url_check_confirm_code_restore, cityIp), PHONE, "0", got::add, null);
        api.changePhone(PHONE, "0", got::add, null);
        // A request that succeeds marks the point by which the two earlier replies have been
        // handled, given replies in call order.
        api.requestConfirmCode(app.getString(R.string.url_send_confirm_code_restore, cityIp), PHONE, ok -> got.add("sent"), got::add);
        waitFor(() -> got.contains("sent"));
        assertEquals(Arrays.asList("sent"), got);
    }

    // A stopped sign-in's late reply is dropped; the next sign-in's own reply is told.
    @Test
    public void stoppedSignInsReplyIsDropped()
    {
        signIn(PHONE, "secret1");
        List<String> told = new ArrayList<>();
        SignInModel model = new SignInModel();
        model.registerObserver(new SignInModel.Observer() {
            public void onSignInStarted(SignInModel m) {}
            public void onSignInSucceeded(SignInModel m) { told.add("ok"); }
            public void onSignInFailed(SignInModel m) { told.add("failed"); }
        });
        // The wrong-password attempt is stopped before its reply, then a correct one starts.
        model.signIn(app, PHONE, "wrong99");
        model.stopSignIn();
        model.signIn(app, PHONE, "secret1");
        List<Object> done = new ArrayList<>();
        // A later profile request serves as a marker that the pending sign-in replies have
        // arrived.
        app.getApiClient().getProfile(done::add, done::add);
        waitFor(() -> !done.isEmpty());
        // Only the second attempt is told; the stopped one's failure is dropped.
        assertEquals(Arrays.asList("ok"), told);
    }

    // A refused password change shows the server's validation message for the field at fault.
    @Test
    public void passwordChangeValidation()
    {
        signIn(PHONE, "secret1");
        List<Object> got = new ArrayList<>();
        // Wrong old password first, then the right old password with new passwords that differ;
        // each error text goes to the list.
        app.getApiClient().changePassword("wrong11", "new1234", "new1234", got::add, got::add);
        waitFor(() -> got.size() == 1);
        app.getApiClient().changePassword("secret1", "new1234", "other12", got::add, got::add);
        waitFor(() -> got.size() == 2);
        assertEquals(Arrays.asList("The old password is wrong.", "The new passwords do not match."), got);
    }

    /**
     * Typing the phone on the sign-in screen first lets the sign-up intent carry it.
     */
    private SignUpActivity openSignUp()
    {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(signIn, R.id.view_username_et, PHONE);
        signIn.findViewById(R.id.view_sign_reg_bt).performClick();
        return Robolectric.buildActivity(SignUpActivity.class, nextStarted()).setup().get();
    }

    private void signInOnScreen(String phone, String password)
    {
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(screen, R.id.view_username_et, phone);
        type(screen, R.id.view_password_et, password);
        screen.findViewById(R.id.view_submit_bt).performClick();
        waitFor(screen::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Presses the real dialog button, so ConfirmDialog's own click handling reaches the screen.
     */
    private void clickPositive(FragmentActivity screen, String tag)
    {
        ((AlertDialog) ((ConfirmDialog) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    private Intent nextStarted()
    {
        // Takes the next started intent from the shadow; null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }



    private static void touch(View view, int action)
    {
        // A single touch at point (1, 1) with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
    }
}
