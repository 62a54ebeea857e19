/*
 * Gives callers a token, either blocking or by callback, from the receiver that
 * ProtectionConnection returns when asked to connect; the timeout is fixed per instance at
 * creation.
 */
package com.welrorel.protection.android.ipc;

import android.content.Context;

import com.welrorel.protection.exceptions.InternalFailureException;
import com.welrorel.protection.exceptions.NetworkFailureException;
import com.welrorel.protection.exceptions.ProtectionException;
import com.welrorel.protection.exceptions.TokenTimeoutException;

import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Asks ProtectionService for tokens once, then reads them from its receiver, which the service
 * keeps supplied with fresh tokens.
 */
public final
class IPCProtection {

    // Held strongly here: the connection's queue holds it only weakly.
    private final TokenReceiver receiver;
    private final int timeout;
    private final TimeUnit timeoutUnit;

    private IPCProtection(TokenReceiver receiver, int timeout, TimeUnit timeoutUnit) {
        this.receiver = receiver;
        this.timeout = timeout;
        this.timeoutUnit = timeoutUnit;
    }

    public static IPCProtection protection(Context context, URL host, String key, boolean biometrics, int timeout, TimeUnit timeoutUnit) {
        // Connecting happens here, once per instance; the waiting happens later, in
        // blockingGetToken.
        TokenReceiver receiver = ProtectionConnection.instance(context).connectToService(context, host, key, biometrics);
        return new IPCProtection(receiver, timeout, timeoutUnit);
    }

    public String blockingGetToken() throws InternalFailureException, NetworkFailureException, TokenTimeoutException {
        // Blocks the calling thread for up to timeout in timeoutUnit.
        return receiver.waitForToken(timeout, timeoutUnit);
    }

    /**
     * Waits on a thread of its own and hands the token or the failure to the executor.
     */
    public void getToken(Consumer<String> tokenCallback, Consumer<ProtectionException> errorCallback, Executor executor) {
        // Each call starts its own thread, so concurrent calls do not wait on one another.
        new Thread(() -> {
            try {
                String token = blockingGetToken();
                // Both callbacks run on executor, never on this thread.
                executor.execute(() -> tokenCallback.accept(token));
            } catch (ProtectionException e) {
                // Only ProtectionException subtypes are caught; any other throwable ends the
                // thread with neither callback called.
                executor.execute(() -> errorCallback.accept(e));
            }
        }).start();
    }
}
