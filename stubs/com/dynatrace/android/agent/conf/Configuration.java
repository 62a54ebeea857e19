// Stand-in for the monitoring agent's configuration (outside code, on no registry): what
// ConfigurationBuilder builds and the Flutter plugin reads.
package com.dynatrace.android.agent.conf;

public final class Configuration {
    public final String applicationId;
    public final String beaconUrl;
    /** Only the Dart side's start starts this agent, and it times web requests whenever started. */
    public final boolean autoStart = false;
    public final boolean webRequestTiming = true;
    public final boolean debugLogLevel;
    public final boolean crashReporting;
    public final boolean userOptIn;
    public final boolean certificateValidation;

    Configuration(ConfigurationBuilder builder) {
        applicationId = builder.applicationId;
        beaconUrl = builder.beaconUrl;
        debugLogLevel = builder.debugLogging;
        crashReporting = builder.crashReporting;
        userOptIn = builder.userOptIn;
        certificateValidation = builder.certificateValidation;
    }
}
