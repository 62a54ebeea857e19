// Stand-in for the monitoring agent's data collection levels (outside code, on no registry); the
// Flutter plugin sends them as their ordinal.
package com.dynatrace.android.agent.conf;

public enum DataCollectionLevel {
    /**
     * The agent's own enum names the third level USER_BEHAVIOR, not FULL.
     */
    OFF, PERFORMANCE, FULL
}
