package com.renrerex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrerex.activities.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import weborders.WebOrdersServer;

import static org.robolectric.Shadows.shadowOf;

// The start: launches the app as a phone would, with the server stand-in where R.array.city_ip points,
// prints the texts of each screen it lands on and writes a PNG of it to target/.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp
{
    @Test
    public void start() throws Exception
    {
        // The entry has the form host:port; the text after the first ':' is parsed, so "host:8080"
        // gives port 8080. Index 0 is used, not the profile's city as in AppTestCase.
        String cityIp = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.city_ip)[0];
        WebOrdersServer.start(Integer.parseInt(cityIp.substring(cityIp.indexOf(':') + 1)));
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An activity that finishes while it starts, for example one that only forwards to another
        // screen, is not rendered.
        if (!activity.isFinishing()) {
            show(activity);
        }
        Intent next;
        // getNextStartedActivity removes the intent it returns, so each started screen is shown
        // once; a screen built here may queue further starts.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // asSubclass throws ClassCastException if the started component is not an Activity.
            show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
        }
    }

    private static void show(Activity activity) throws Exception
    {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(root);
        // The bitmap matches the decor view's size after layout; NATIVE graphics mode gives real
        // pixels, and a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target/ directory must already exist, relative to the working directory, or the
        // stream cannot open.
        try (FileOutputStream out = new FileOutputStream("target/" + activity.getClass().getSimpleName() + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view)
    {
        // A hidden view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped so that only visible labels are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
