/*
 * Holds the result of one token request. handleMessage stores a token from a code-2 reply or an
 * error from a code-3 reply, then releases a one-shot latch. waitForToken blocks on that latch,
 * and getToken returns the token or throws. Token validity is checked against
 * SystemClock.elapsedRealtime, using the creation time and lifetime sent by the service.
 */
package com.welrorel.protection.android.ipc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.welrorel.protection.exceptions.InternalFailureException;
import com.welrorel.protection.exceptions.NetworkFailureException;
import com.welrorel.protection.exceptions.TokenTimeoutException;

import java.util.NoSuchElementException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public
class TokenReceiver extends Handler {

    /**
     * Counts down from one, so only the first reply unblocks waiters; later replies just update
     * the stored state, and later waits pass straight through.
     */
    public CountDownLatch latch = new CountDownLatch(1);
    private String token = null;
    private long tokenCreatedAt = 0;
    private long tokenLifetime = 0;
    private ParcelableException storedException = null;
    /**
     * Elapsed-realtime reading of the last error, used to expire it after five minutes.
     */
    private long lastExceptionAt = 0;

    public TokenReceiver(Looper looper) {
        super(looper);
    }

    private static
    long systemTimeMillis() {
        return SystemClock.elapsedRealtime();
    }

    public String getToken() throws InternalFailureException, NetworkFailureException {
        ProtectionConnection.instance(null).checkConnection();

        // A valid token wins even if an error is also stored, since a token reply clears the error
        // but an error reply leaves the token.
        if (isValidToken()) {
            return token;
        }

        if (storedException != null) {
            storedException.throwException();
        }

        // A non-null token at this point means it has expired.
        if (token != null) {
            throw new InternalFailureException(new Exception("No response from IPC"), systemTimeMillis());
        } else {
            throw new InternalFailureException(new Exception("Synchronization error"), systemTimeMillis());
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2: {
                final Bundle data = msg.getData();
                data.setClassLoader(ParcelableToken.class.getClassLoader());
                final ParcelableToken token = data.getParcelable("TOKEN");
                if (token == null) {
                    // Thrown on the looper thread, so the latch below is not counted down for this
                    // message.
                    throw new NoSuchElementException("No token in parcelable");
                }
                this.token = token.token;
                this.tokenCreatedAt = token.createdAt;
                this.tokenLifetime = token.lifetime;
                storedException = null;
                break;
            }
            case 3: {
                final Bundle data = msg.getData();
                data.setClassLoader(ParcelableException.class.getClassLoader());
                storedException = data.getParcelable("ERROR");
                lastExceptionAt = systemTimeMillis();
                break;
            }
        }
        latch.countDown();
    }

    public String waitForToken(int timeout, TimeUnit unit) throws InternalFailureException, NetworkFailureException, TokenTimeoutException {
        if (isValidToken() || isExceptionValid()) {
            return getToken();
        }

        try {
            // A zero or negative timeout waits with no limit.
            if (timeout > 0) {
                if (latch.await(timeout, unit)) {
                    return getToken();
                } else {
                    throw new TokenTimeoutException(systemTimeMillis());
                }
            } else {
                latch.await();
                return getToken();
            }
        } catch (InterruptedException e) {
            // An interrupt ends the wait early; getToken then returns whatever has arrived or
            // throws.
            return getToken();
        }
    }

    private boolean isValidToken() {
        // Example: a token created at 10000 with lifetime 60000 stays valid until elapsedRealtime
        // reaches 70000.
        return token != null && (tokenCreatedAt + tokenLifetime - systemTimeMillis()) > 0;
    }

    private boolean isExceptionValid() {
        return storedException != null && (systemTimeMillis() - lastExceptionAt) < 300000; // 5 minute time limit
    }
}
