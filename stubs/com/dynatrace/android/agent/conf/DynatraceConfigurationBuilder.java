// Stand-in for the monitoring agent's configuration builder for an application id and beacon URL
// (outside code, on no registry).
package com.dynatrace.android.agent.conf;

public class DynatraceConfigurationBuilder extends ConfigurationBuilder {
    public DynatraceConfigurationBuilder(String applicationId, String beaconUrl) {
        super(applicationId, beaconUrl);
    }
}
