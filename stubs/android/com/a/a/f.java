// Stand-in for Flurry's FlurryAgentListener: a() is onSessionStarted.
package com.a.a;

public interface f {

    void a();
}
