/*
 * Robolectric tests that drive the rider's main, city, profile, bonus and sign-in screens, and
 * check the app's toasts, dialog messages and stored profile values. Each test signs in or sets
 * guest credentials, opens an activity through open, and follows its buttons and menu items.
 * Robolectric only records an activity start, so next confirms which activity was started and
 * returns its intent, and the test then builds that activity itself. dialog reaches a
 * ConfirmDialog fragment by its tag to read or press its AlertDialog.
 */
package com.renrerex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.renrerex.activities.BonusActivity;
import com.renrerex.activities.ChooseCityActivity;
import com.renrerex.activities.MainActivity;
import com.renrerex.activities.ProfileActivity;
import com.renrerex.activities.SignInActivity;
import com.renrerex.dialogs.ConfirmDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestCase
{
    /**
     * Built with no intent of our own, so an activity that reads extras sees only an empty default
     * intent; setup runs it through create, start and resume before it is returned.
     */
    private static <T extends Activity> T open(Class<T> type)
    {
        return Robolectric.buildActivity(type).setup().get();
    }

    private static Intent next(Activity activity, Class<?> type)
    {
        // A lambda cannot assign a local, so the one-element array lets the wait condition keep
        // the intent it read. getNextStartedActivity removes each intent it returns, so the first
        // non-null one must be kept rather than read again.
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // Only the target class name is compared; extras are left for the caller to use.
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    private static AlertDialog dialog(MainActivity main, String tag)
    {
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        // The fragment is looked up a second time only after the wait has seen it. The cast to
        // android.app.AlertDialog requires ConfirmDialog to build a framework dialog, not a
        // support one.
        return (AlertDialog) ((ConfirmDialog) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }


    // After sign-up the main screen reads the bonus report and tells the registration bonus.
    @Test
    public void registrationBonusNotice()
    {
        signIn("380501112233", "secret12");
        AlertDialog notice = dialog(open(MainActivity.class), "user.sign.bonus");
        // The bonus appears in the message as "20.0", while the stored value checked next is the
        // float 20.
        assertEquals(app.getString(R.string.dlg_reg_bonus, "20.0"), shadowOf(notice).getMessage().toString());
        assertEquals(20f, app.profile.getRegBonus(), 0);
    }

    // Another city where the rider has no account makes a guest; back in the first city the rider is signed in.
    @Test
    public void chooseCity()
    {
        signIn("380501112233", "secret12");
        MainActivity main = open(MainActivity.class);
        // The status menu item leads to city choice, so that is where the test goes next.
        shadowOf(main).clickMenuItem(R.id.menu_item_status);
        next(main, ChooseCityActivity.class);
        // A fresh ChooseCityActivity is built because the intent checked above only records the
        // start.
        ChooseCityActivity choose = open(ChooseCityActivity.class);
        ((ListView) choose.findViewById(R.id.city_lv)).performItemClick(null, 1, 1);
        // Picking row 1, a city where this rider has no account, returns to the main screen as a
        // guest.
        next(choose, MainActivity.class);
        assertEquals("guest", app.profile.getUserName());
        assertEquals(App.encodeCredentials("guest", "guest"), app.profile.getCurrentAuthToken());
        // A new instance again, this time for row 0, the city where the rider signed in.
        choose = open(ChooseCityActivity.class);
        ((ListView) choose.findViewById(R.id.city_lv)).performItemClick(null, 0, 0);
        next(choose, MainActivity.class);
        // The stored login carries a leading "+", although signIn was given "380501112233".
        assertEquals("+380501112233", app.profile.getUserName());
        assertTrue(choose.isFinishing());
    }

    // The profile shows the rider, saves new names, and lists the bonus report until closed.
    @Test
    public void profileAndBonuses()
    {
        signIn("380501112233", "secret12");
        MainActivity main = open(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.menu_item_profile);
        // The activity is built with the intent main started it with, so any extras main put there
        // reach it.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, next(main, ProfileActivity.class)).setup().get();
        // The login field is only filled after the profile has loaded, so the test waits for it.
        waitFor(() -> text(profile, R.id.profile_login).equals("+380501112233"));
        assertEquals("Ann", text(profile, R.id.profile_first_name_et));
        ((EditText) profile.findViewById(R.id.profile_middle_name_et)).setText("B");
        ((EditText) profile.findViewById(R.id.profile_last_name_et)).setText("Cole");
        profile.findViewById(R.id.profile_update_bt).performClick();
        // The full name joins first, middle and last with single spaces: "Ann" + "B" + "Cole"
        // gives "Ann B Cole".
        waitFor(() -> "Ann B Cole".equals(app.profile.getUserFullName()));
        assertEquals(app.getString(R.string.profile_update_success_msg), ShadowToast.getTextOfLatestToast());
        profile.findViewById(R.id.profile_bonus).performClick();
        BonusActivity bonus = Robolectric.buildActivity(BonusActivity.class, next(profile, BonusActivity.class)).setup().get();
        ListView rows = bonus.findViewById(R.id.bonus_lv);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(1, rows.getAdapter().getCount());
        // Here the bonus row shows "20" with no decimal, unlike the "20.0" in the registration
        // notice.
        assertEquals(app.getString(R.string.bonus_row, "20", "20"), rows.getAdapter().getItem(0));
        bonus.findViewById(R.id.bonus_close_bt).performClick();
        assertTrue(bonus.isFinishing());
    }

    // A guest is refused: the profile toast shows the server's Message without its Id, the menu offers to sign in.
    @Test
    public void guestProfile()
    {
        // Guest credentials are stored directly instead of going through signIn.
        app.profile.setUserName("guest");
        app.profile.setAuthToken(App.encodeCredentials("guest", "guest"));
        open(ProfileActivity.class);
        // The expected toast is the server's Message text as it is, with no Id before it.
        waitFor(() -> "Authorization has been denied for this request.".equals(ShadowToast.getTextOfLatestToast()));
        MainActivity main = open(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.menu_item_profile);
        AlertDialog ask = dialog(main, "not.login");
        // The sign-in prompt names the current city, "Rivertown".
        assertEquals(app.getString(R.string.dlg_not_sign_up, "Rivertown"), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(main, SignInActivity.class);
    }
}
