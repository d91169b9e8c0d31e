// Stand-in for Google Analytics' EasyTracker: counts the started activities, nothing is sent.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public final class EasyTracker {

    private static final EasyTracker instance = new EasyTracker();

    int startedActivities;

    public static EasyTracker getInstance(Context context) {
        return instance;
    }

    public void activityStart(Activity activity) {
        startedActivities++;
    }

    public void activityStop(Activity activity) {
        startedActivities--;
    }
}
