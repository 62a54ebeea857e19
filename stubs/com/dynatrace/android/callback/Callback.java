// Stand-in for the monitoring agent's instrumentation callbacks (outside code, on no registry):
// only the member the app calls. The agent is started by the Dart side (SettingsApi.start), so the
// application's start hands it nothing to do.
package com.dynatrace.android.callback;

import android.app.Application;

public final class Callback {
    private Callback() {
    }

    /**
     * Empty here; the agent's own onCreate starts the agent for an app that auto-starts it.
     */
    public static void onCreate(Application app) {
    }
}
