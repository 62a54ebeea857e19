// Stand-in for the monitoring agent's device, OS and app values (outside code, on no registry):
// the members mixed.StaticBasicMetricsImpl implements.
package com.dynatrace.agent.metrics;

public interface StaticBasicMetrics {
    AppVersion getAppVersion();

    String getBundle();

    boolean getDeviceIsRooted();

    String getDeviceManufacturer();

    String getDeviceModelIdentifier();

    String getOsName();

    String getOsVersion();
}
