// Stand-in for the monitoring agent's instrumentation callbacks (outside code, on no registry):
// only the member the app calls. It keeps the application that the app hands in.
package com.dynatrace.android.callback;

import android.app.Application;

public final class Callback {
    private static Application application;

    private Callback() {
    }

    public static void onCreate(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
