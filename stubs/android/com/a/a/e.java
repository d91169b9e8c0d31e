// Stand-in for Flurry's FlurryAgent.Builder: a(boolean) log enabled, a(f) listener, a(Context, String) build.
package com.a.a;

import android.content.Context;

public class e {

    private f listener;

    public e a(boolean logEnabled) {
        return this;
    }

    public e a(f listener) {
        this.listener = listener;
        return this;
    }

    public void a(Context context, String apiKey) {
        a_2.listener = listener;
    }
}
