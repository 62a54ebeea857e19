/*
 * Public entry point that builds an IPC-backed core from a context, a host URL and a config,
 * passing on the config's biometrics flag and timeout. Every token call is delegated to that core.
 * The caller can either block for the token or receive it through callbacks run on a given
 * executor.
 */
package com.welrorel.protection.android;

import android.content.Context;

import com.welrorel.protection.android.ipc.IPCProtection;
import com.welrorel.protection.android.ipc.ProtectionContext;
import com.welrorel.protection.exceptions.InternalFailureException;
import com.welrorel.protection.exceptions.NetworkFailureException;
import com.welrorel.protection.exceptions.ProtectionException;
import com.welrorel.protection.exceptions.TokenTimeoutException;

import java.net.URL;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

public final
class Protection {

    private final IPCProtection core;

    /**
     * Same as the three-argument form, using the default config from
     * ProtectionConfig.protectionConfig().
     */
    public static Protection protection(Context context, URL host) {
        return protection(context, host, ProtectionConfig.protectionConfig());
    }

    public static Protection protection(Context context, URL host, ProtectionConfig cfg) {
        // Checked up front because the config's getters are read straight away below.
        if (cfg == null) {
            throw new NullPointerException("config should not be null");
        }
        // The key argument is always passed as null from here.
        return new Protection(IPCProtection.protection(context, host, null, cfg.getBiometricsCollectionEnabled(), cfg.getTimeout(), cfg.getTimeoutUnit()));
    }

    private Protection(IPCProtection core) {
        this.core = core;
    }

    @SuppressWarnings("unused")
    /**
     * Returns true if Protection is running in the current process.
     * Otherwise returns false.
     */
    public static boolean isInProtectionProcess(Context context) {
        return ProtectionContext.isInProtectionProcess(context);
    }

    /**
     * Blocks the calling thread until the core returns a token or throws one of the declared
     * failures.
     */
    @SuppressWarnings("unused")
    public final String blockingGetToken() throws InternalFailureException, NetworkFailureException, TokenTimeoutException {
        return core.blockingGetToken();
    }

    /**
     * Non-blocking variant: the token or the failure goes to the matching callback, run through
     * the supplied executor.
     */
    @SuppressWarnings("unused")
    public final void getToken(Consumer<String> tokenCallback, Consumer<ProtectionException> errorCallback, Executor executor) {
        core.getToken(tokenCallback, errorCallback, executor);
    }

}
