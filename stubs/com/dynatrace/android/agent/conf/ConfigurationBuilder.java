// Stand-in for the monitoring agent's configuration builder (outside code, on no registry): the
// members the Flutter plugin calls.
package com.dynatrace.android.agent.conf;

/**
 * Holds fluent settings read by Configuration; crash reporting and certificate validation default
 * on, opt-in and debug logging off.
 */
public class ConfigurationBuilder {
    final String applicationId;
    final String beaconUrl;
    boolean userOptIn;
    boolean crashReporting = true;
    boolean certificateValidation = true;
    boolean debugLogging;

    public ConfigurationBuilder(String applicationId, String beaconUrl) {
        this.applicationId = applicationId;
        this.beaconUrl = beaconUrl;
    }

    public ConfigurationBuilder withUserOptIn(boolean userOptIn) {
        this.userOptIn = userOptIn;
        return this;
    }

    public ConfigurationBuilder withCrashReporting(boolean crashReporting) {
        this.crashReporting = crashReporting;
        return this;
    }

    public ConfigurationBuilder withCertificateValidation(boolean certificateValidation) {
        this.certificateValidation = certificateValidation;
        return this;
    }

    public ConfigurationBuilder withDebugLogging(boolean debugLogging) {
        this.debugLogging = debugLogging;
        return this;
    }

    public Configuration buildConfiguration() {
        return new Configuration(this);
    }
}
