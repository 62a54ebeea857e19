// Stand-in for the marketing SDK's core (outside code, not used from a registry here): keeps the
// application and the lifecycle state it is told; sends nothing.
package com.adobe.marketing.mobile;

import android.app.Application;
import java.util.Map;

public final class MobileCore {
    private static Application application;
    private static boolean lifecycleRunning;
    private static Map<String, String> lifecycleData;

    private MobileCore() {
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static void lifecycleStart(Map<String, String> additionalContextData) {
        lifecycleRunning = true;
        lifecycleData = additionalContextData;
    }

    public static void lifecyclePause() {
        lifecycleRunning = false;
    }

    /** The stand-in's own: whether a lifecycle session is running (started and not paused). */
    public static boolean isLifecycleRunning() {
        return lifecycleRunning;
    }
}
