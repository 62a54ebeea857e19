// Stand-in for the monitoring agent's web request timing (outside code, on no registry): see
// Dynatrace. It keeps the times and the outcome in memory.
package com.dynatrace.android.agent;

import java.net.URI;

public class WebRequestTiming {
    final String requestTag;
    long started;
    long stopped;
    /** Null until stopped. */
    String response;

    WebRequestTiming(String requestTag) {
        this.requestTag = requestTag;
    }

    public void startWebRequestTiming() {
        started = System.currentTimeMillis();
        Dynatrace.log("web request " + requestTag + " started");
    }

    public void stopWebRequestTiming(URI url, int responseCode, String responseMessage, long requestSize, long responseSize) {
        stopped = System.currentTimeMillis();
        response = url + " " + responseCode + " " + responseMessage + " " + requestSize + " " + responseSize;
        Dynatrace.log("web request " + requestTag + " stopped after " + (stopped - started) + " ms: " + response);
    }
}
