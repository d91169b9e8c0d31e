package com.renrerex;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.renrerex.models.SignInModel;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weborders.WebOrdersServer;

import static org.robolectric.Shadows.shadowOf;

// Base of the tests: the app as Robolectric starts it, and the server stand-in where R.array.city_ip points.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase
{
    protected App app;
    protected String cityIp;
    protected WebOrdersServer server;

    @Before
    public void startServer()
    {
        app = (App) RuntimeEnvironment.getApplication();
        // The entry is picked by the current city, and the port comes after the colon, so
        // "host:8080" gives 8080.
        cityIp = app.getResources().getStringArray(R.array.city_ip)[app.profile.getCity()];
        server = WebOrdersServer.start(Integer.parseInt(cityIp.substring(cityIp.indexOf(':') + 1)));
        // Resetting the server before each test stops accounts and codes from earlier tests
        // carrying over.
        server.reset();
    }

    // Runs the main looper until the condition holds: the app's requests answer from background threads.
    protected static void waitFor(BooleanSupplier condition)
    {
        // A deadline of ten seconds makes a condition that never holds fail the test as an
        // AssertionError rather than hang it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Callbacks reach the main looper only when it is idled; the sleep gives the request
            // threads time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs the tasks posted just as the condition came true; waitFor(() -> true)
        // therefore means a single idle pass.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Registers a rider through the app's ApiClient with the code the server sent, then signs in as the app does.
    protected void signIn(String phone, String password)
    {
        // Flags are kept in an array so the lambdas can set them.
        final boolean[] done = new boolean[2];
        ApiClient api = app.getApiClient();
        // No error callback is passed, so a failed request leaves its flag unset and waitFor times
        // out.
        api.requestConfirmCode(app.getString(R.string.url_send_confirm_code, cityIp), phone, ok -> done[0] = true, null);
        waitFor(() -> done[0]);
        api.signUp("Ann", phone, server.lastCode(phone), password, password, ok -> done[1] = true, null);
        waitFor(() -> done[1]);
        new SignInModel().signIn(app, phone, password);
        waitFor(() -> ("+" + phone).equals(app.profile.getUserName()));
    }

    protected static String text(Activity screen, int id)
    {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static void type(Activity screen, int id, String text)
    {
        ((TextView) screen.findViewById(id)).setText(text);
    }
}
