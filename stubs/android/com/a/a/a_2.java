// Stand-in for Flurry's FlurryAgent: sessions are only counted here, nothing is sent.
package com.a.a;

import android.content.Context;

public final class a_2 {

    static f listener;
    static int sessions;
    static String userId;

    public static void a(Context context) {
        if (sessions++ == 0 && listener != null) {
            listener.a();
        }
    }

    public static void b(Context context) {
        sessions--;
    }

    public static void a(String id) {
        userId = id;
    }
}
