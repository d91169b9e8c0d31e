// Stand-in for an analytics session tracker: counts the started activities, nothing is sent.
package com.analytics.tracking;

import android.app.Activity;

public final class SessionTracker {

    static int startedActivities;

    public static void activityStart(Activity activity) {
        startedActivities++;
    }

    public static void activityStop(Activity activity) {
        startedActivities--;
    }
}
