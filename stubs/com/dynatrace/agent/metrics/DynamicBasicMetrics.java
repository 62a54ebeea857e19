// Stand-in for the monitoring agent's per-capture device values (outside code, on no registry):
// the members mixed.DynamicBasicMetricsImpl implements.
package com.dynatrace.agent.metrics;

import android.location.Location;

public interface DynamicBasicMetrics {
    int getDeviceBatteryLevel();

    int getDeviceOrientation();

    int getDeviceScreenHeight();

    int getDeviceScreenWidth();

    Location getGeoLocation();
}
