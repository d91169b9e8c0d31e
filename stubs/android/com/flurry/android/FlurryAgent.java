// Stand-in for Flurry's FlurryAgent: sessions are only counted here, nothing is sent.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

    static FlurryAgentListener listener;
    static int sessions;
    static String userId;

    public static void onStartSession(Context context) {
        if (sessions++ == 0 && listener != null) {
            listener.onSessionStarted();
        }
    }

    public static void onEndSession(Context context) {
        sessions--;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static class Builder {

        private FlurryAgentListener listener;

        public Builder withLogEnabled(boolean logEnabled) {
            return this;
        }

        public Builder withListener(FlurryAgentListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The API key is ignored here, while Flurry's build starts the agent with it.
         */
        public void build(Context context, String apiKey) {
            FlurryAgent.listener = listener;
        }
    }
}
