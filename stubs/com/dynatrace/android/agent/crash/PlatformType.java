// Stand-in for the monitoring agent's crash platform types (outside code, on no registry): the
// ones the Flutter plugin names.
package com.dynatrace.android.agent.crash;

public enum PlatformType {
    DART, JAVA, CUSTOM
}
