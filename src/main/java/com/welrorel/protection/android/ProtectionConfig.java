/*
 * Supplies fixed settings: every instance has a 30-second timeout and biometrics collection off,
 * with no way to change either.
 */
package com.welrorel.protection.android;

import java.util.concurrent.TimeUnit;

/**
 * Settings for {@link Protection}: how long a token request may wait for the service's reply.
 */
public final
class ProtectionConfig {

    private final int timeout = 30;
    private final TimeUnit timeoutUnit = TimeUnit.SECONDS;

    /**
     * Returns a new but identical instance each time.
     */
    public static ProtectionConfig protectionConfig() {
        return new ProtectionConfig();
    }

    public boolean getBiometricsCollectionEnabled() {
        return false;
    }

    public int getTimeout() {
        return timeout;
    }

    public TimeUnit getTimeoutUnit() {
        return timeoutUnit;
    }
}
