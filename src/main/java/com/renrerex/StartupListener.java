/*
 * Analytics listener passed to the agent by App.onCreate; the session-start hook is empty.
 */
package com.renrerex;

class StartupListener implements com.flurry.android.FlurryAgentListener {
    final App app;

    StartupListener(App app) {
        this.app = app;
    }

    @Override
    public void onSessionStarted() {

    }
}
