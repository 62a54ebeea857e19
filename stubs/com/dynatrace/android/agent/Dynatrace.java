// Stand-in for the monitoring agent (outside code, on no registry): only the members the Flutter
// plugin calls. It keeps the agent's bookkeeping in memory (configuration, user, location, privacy
// options, actions, reports, web request timings, crashes, business events, flushes), logs each
// under the tag MonitoringAgent, and sends nothing anywhere.
package com.dynatrace.android.agent;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import com.dynatrace.android.agent.conf.Configuration;
import com.dynatrace.android.agent.conf.DataCollectionLevel;
import com.dynatrace.android.agent.conf.UserPrivacyOptions;
import com.dynatrace.android.agent.crash.PlatformType;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public final class Dynatrace {
    /** The configuration the agent was started with; null until then. */
    static Configuration configuration;
    static String user;
    static Location location;
    static int visit = 1;
    static UserPrivacyOptions privacyOptions = UserPrivacyOptions.builder().build();
    /** Every action entered, in order. */
    static final List<DTXAction> actions = new ArrayList<>();
    /** Errors, crashes and business events, in order. */
    static final List<String> events = new ArrayList<>();
    static final List<WebRequestTiming> webRequests = new ArrayList<>();
    /** How many of the events the last flush handed on. */
    static int flushed;

    private Dynatrace() {
    }

    static void log(String message) {
        Log.i("MonitoringAgent", message);
    }

    private static void record(String event) {
        events.add(event);
        log(event);
    }

    /** With user opt-in, nothing is collected until the user's privacy options say so. */
    public static void startup(Context context, Configuration configuration) {
        // The context is ignored and nothing starts capturing here; the agent's own startup uses
        // it to begin monitoring the app.
        Dynatrace.configuration = configuration;
        privacyOptions = UserPrivacyOptions.builder()
                .withDataCollectionLevel(configuration.userOptIn ? DataCollectionLevel.OFF : DataCollectionLevel.FULL)
                .withCrashReportingOptedIn(!configuration.userOptIn && configuration.crashReporting)
                .build();
        log("start " + configuration.applicationId + " at " + configuration.beaconUrl + ", user opt-in "
                + configuration.userOptIn + ", crash reporting " + configuration.crashReporting
                + ", certificate validation " + configuration.certificateValidation + ", debug log " + configuration.debugLogLevel);
    }

    public static void identifyUser(String user) {
        Dynatrace.user = user;
        log("user " + user);
    }

    public static void setGpsLocation(Location location) {
        Dynatrace.location = location;
        log("location " + location.getLatitude() + ", " + location.getLongitude());
    }

    public static void endVisit() {
        log("visit " + visit++ + " ended");
    }

    public static UserPrivacyOptions getUserPrivacyOptions() {
        return privacyOptions;
    }

    public static void applyUserPrivacyOptions(UserPrivacyOptions options) {
        privacyOptions = options;
        log("privacy options: data collection " + options.getDataCollectionLevel() + ", crash reporting " + options.isCrashReportingOptedIn());
    }

    public static DTXAction enterAction(String name) {
        return enterAction(name, null);
    }

    public static DTXAction enterAction(String name, DTXAction parent) {
        DTXAction action = new DTXAction(name, parent, "dt-" + visit + "-" + (actions.size() + 1));
        actions.add(action);
        log("enter action " + action);
        return action;
    }

    /** The tag of the visit, for requests outside any action. */
    public static String getRequestTag() {
        return "dt-" + visit + "-0";
    }

    /** Null until the agent is started. */
    public static WebRequestTiming getWebRequestTiming(String requestTag) {
        if (configuration == null) {
            return null;
        }
        WebRequestTiming timing = new WebRequestTiming(requestTag);
        webRequests.add(timing);
        return timing;
    }

    public static void reportError(String errorName, int errorCode) {
        record("error " + errorName + " " + errorCode);
    }

    /** Reports a crash. */
    public static void f(PlatformType type, String name, String reason, String stacktrace) {
        record("crash " + type + " " + name + ": " + reason + "\n" + stacktrace);
    }

    /** A crash ends the visit. */
    public static void d() {
        endVisit();
    }

    /** Reports an error with its stack trace. */
    public static void g(PlatformType type, String name, String value, String reason, String stacktrace) {
        record("error " + type + " " + name + " " + value + ": " + reason + "\n" + stacktrace);
    }

    public static void sendBizEvent(String type, JSONObject attributes) {
        record("bizEvent " + type + " " + attributes);
    }

    public static void flushEvents() {
        // Only records a count; the agent's flushEvents sends the data it holds at once.
        flushed = events.size();
        log("flush: " + flushed + " events");
    }
}
