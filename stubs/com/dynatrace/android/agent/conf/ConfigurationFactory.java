// Stand-in for the monitoring agent's configuration factory (outside code, on no registry): the
// app's own auto-start configuration. This app gives no settings, so it is the builder's defaults.
package com.dynatrace.android.agent.conf;

public final class ConfigurationFactory {
    private ConfigurationFactory() {
    }

    public static Configuration getConfiguration() {
        return new ConfigurationBuilder(null, null).buildConfiguration();
    }
}
