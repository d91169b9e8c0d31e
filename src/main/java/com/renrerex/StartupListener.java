package com.renrerex;

class StartupListener implements com.a.a.f {
    final App app;

    StartupListener(App app) {
        this.app = app;
    }

    @Override
    public void a() {

    }
}
