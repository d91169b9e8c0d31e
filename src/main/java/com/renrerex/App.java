/*
 * Application subclass that, on creation, starts the analytics agent, loads the stored profile and
 * its language, creates the API client and gets the notification service. Static helpers hash and
 * encode credentials, give month names, pad short strings and build a feedback email. The
 * notification methods need onCreate to have run first.
 */
package com.renrerex;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.view.ViewConfiguration;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormatSymbols;
import java.util.Locale;

public class App extends android.support.multidex.MultiDexApplication
{
    /**
     * monthNumber is a zero-based index into the locale's month names, so 0 gives January in
     * English; an index past the array throws ArrayIndexOutOfBoundsException.
     */
    public static String getMonthName(int monthNumber, Locale locale)
    {
        return new DateFormatSymbols(locale).getMonths()[monthNumber];
    }

    public static String sha512(String value) throws NoSuchAlgorithmException
    {
        // Returns the digest as 128 lowercase hex characters; getBytes uses the platform default
        // charset, so non-ASCII input hashes according to that charset.
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-512");
        messageDigest.update(value.getBytes());
        return bytesToHex(messageDigest.digest());
    }

    public static String encodeCredentials(String username, String password)
    {
        // If hashing throws, the password keeps its original value and is encoded as given. The
        // result is Base64 of "username:hash" with NO_WRAP, so no line breaks are added.
        try {
            password = sha512(password);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Base64.encodeToString(String.format("%s:%s", username, password).getBytes(), Base64.NO_WRAP);
    }

    private static String bytesToHex(byte[] data)
    {
        StringBuilder stringBuilder = new StringBuilder();

        for (byte b : data) {
            // Adding 256 forces three hex digits and substring drops the leading 1, giving a
            // zero-padded pair: byte 0x0A gives 266 = "10a" then "0a", and byte -1 gives 511 =
            // "1ff" then "ff".
            stringBuilder.append(Integer.toString((b & 255) + 256, 16).substring(1));
        }

        return stringBuilder.toString();
    }

    public static void sendFeedbackEmail(String message, PreferenceStore store, Context context)
    {
        // Stays null if the package lookup fails, and then appears as "null" in the email body.
        String version = null;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Northway Cab Feedback");
        emailIntent.putExtra(Intent.EXTRA_TEXT, String.format(
                "%s\n\n--------\nUser name: %s\nPhone: %s\nApp ver.: %s\nAndroid: %s\nDevice: %s %s",
                message,
                store.getUserName(),
                store.getPhoneNumber(),
                version,
                Build.VERSION.RELEASE,
                Build.BRAND,
                Build.MODEL));
        emailIntent.setData(Uri.parse("mailto:" + context.getString(R.string.feedback_mail_to)));
        // Needed because the context may not be an activity, and starting an activity from outside
        // one requires a new task.
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(emailIntent);
    }

    // Pads the text with trailing "x" characters up to seven characters.
    public static String padToMinLength(String text)
    {
        int len = text.length();
        // Text already seven or more characters long is returned unchanged; "abc" becomes
        // "abcxxxx".
        if (len < 7) {
            int missing = 7 - len;
            for (int i = 0; i < missing; i++) {
                text = text + "x";
            }
        }
        return text;
    }

    // Clears the cached hardware menu key flag via reflection.
    private void disablePermanentMenuKey()
    {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Any failure, such as the field not existing, is swallowed and the flag is left as it
            // was.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Created in onCreate and read by other classes, for example the bonus update in
     * ItemsCallback; null until then.
     */
    public PreferenceStore profile;
    private ApiClient apiClient;
    private NotificationManager notificationManager;

    public ApiClient getApiClient()
    {
        return apiClient;
    }

    public void cancelNotification(int id)
    {
        notificationManager.cancel(id);
    }

    public void showNotification(String title, String text, int notificationId, Class<?> activityClass)
    {
        Intent notificationIntent = new Intent(this, activityClass);
        // Using notificationId as the request code keeps one PendingIntent per id, and
        // FLAG_CANCEL_CURRENT replaces an older one with the same id.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getBaseContext())
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(text)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentTitle(title)
                .setContentText(text);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        StartupListener conf = new StartupListener(this);
        new com.flurry.android.FlurryAgent.Builder().withLogEnabled(false).withListener(conf).build(this, "YOUR_API_KEY");

        // The profile is built before the API client and before setUserId below, which reads the
        // user name from it.
        profile = new PreferenceStore(this);
        profile.applyLanguage(profile.getLanguage());
        apiClient = new ApiClient(this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // A stored order time above zero sets the repeat-search flag in the profile.
        if (profile.getOrderTime() > 0) {
            profile.setRepeatSearchCar(true);
        }

        com.flurry.android.FlurryAgent.setUserId(profile.getUserName());

        disablePermanentMenuKey();
    }
}
