/*
 * Keeps one process-wide binding to ProtectionService and forwards token requests to it.
 * connectToService queues each request with its parameters and a TokenReceiver, and sends it at
 * once if a live binder exists. Otherwise bindToService starts a binding on a background thread,
 * spaced out by exponential backoff, and onServiceConnected resends every queued request whose
 * receiver is still reachable. Disconnects and dead bindings unbind and rebind, so queued requests
 * are replayed on each new connection. Replies arrive on the receivers, which run on a dedicated
 * handler thread.
 */
package com.welrorel.protection.android.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ProtectionConnection implements ServiceConnection {

    private static final ProtectionConnection sharedInstance = new ProtectionConnection();

    private IBinder binder;
    /**
     * Successive binding attempts wait 0, 1000, 2000, 4000, 8000 and 16000 ms, then 30000 ms from
     * the seventh attempt on, less any time already passed since the previous attempt.
     */
    private final ExponentialBackoff exponentialBackoff = new ExponentialBackoff(ProtectionConnection::systemTimeMillis, 1000, 30000);
    /**
     * Guarded by synchronizing on the list itself. Entries hold receivers weakly and are dropped
     * only when found cleared during a reconnect.
     */
    private final List<QueuedReceiver> receivers = new ArrayList<>();
    /**
     * True while a binding thread is in flight, so concurrent callers start at most one.
     */
    private final AtomicBoolean connecting = new AtomicBoolean(false);
    private Context appContext;
    /**
     * Looper of the handler thread started in the constructor; every TokenReceiver created here
     * handles its replies on it.
     */
    private final Looper looper;

    private static long systemTimeMillis() {
        return TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
    }

    public static
    final class QueuedReceiver {

        private final ProtectionParams params;
        public WeakReference<TokenReceiver> receiver;

        public QueuedReceiver(ProtectionParams params, TokenReceiver receiver) {
            this.params = params;
            this.receiver = new WeakReference<>(receiver);
        }

        public static ProtectionParams getParams(QueuedReceiver q) {
            return q.params;
        }
    }

    private ProtectionConnection() {
        final HandlerThread ipcHandlerThread = new HandlerThread("IPCConnectionHandlerThread");
        ipcHandlerThread.start();
        this.looper = ipcHandlerThread.getLooper();
    }

    private void setContext(Context context) {
        // We need this so the singleton can bind services later.
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    public void checkConnection() {
        if (disconnected()) {
            bindToService();
        }
    }

    public TokenReceiver connectToService(Context context, URL host, String key, boolean biometrics) {
        // Inside the service's own process the receiver is returned without being queued or sent,
        // so this class never delivers anything to it.
        if (ProtectionContext.isInProtectionProcess(context)) {
            return new TokenReceiver(this.looper);
        }
        checkConnection();
        ProtectionParams params = new ProtectionParams(host.toString(), key, biometrics);
        TokenReceiver receiver = new TokenReceiver(this.looper);
        // Adds a new receiver to the "to-be-notified" queue
        synchronized (receivers) {
            receivers.add(new QueuedReceiver(params, receiver));
        }
        // While still unbound, the queued entry is sent later from onServiceConnected.
        if (disconnected()) {
            return receiver;
        }
        // Since we've handled the receiver, we can pass the params
        // onto the ProtectionService
        // this will send a message to the ProtectionService with the
        // provided parameters
        connectReceiver(receiver, params);
        return receiver;
    }

    public boolean disconnected() {
        IBinder binder = this.binder;
        // Reads the field once so the null check and the liveness check see the same binder.
        return binder == null || !binder.isBinderAlive();
    }

    private void connectReceiver(TokenReceiver receiver, ProtectionParams params) {
        if (disconnected()) {
            return;
        }
        final Messenger messenger = new Messenger(binder);
        // Message code 1 carries the parameters under the PARAMS key, and replyTo points at the
        // receiver so the service can answer it directly.
        Message msg = Message.obtain(null, 1);
        msg.replyTo = new Messenger(receiver);
        Bundle bundle = msg.getData();
        bundle.putParcelable("PARAMS", params);
        try {
            messenger.send(msg);
        } catch (DeadObjectException e) {
            // The receiver stays queued, so it is resent when the rebinding succeeds.
            binder = null;
            bindToService();
        } catch (RemoteException e) {
            // Any other remote failure reaches the caller as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * The first call fixes the application context used for all later bindings; every call returns
     * the same shared instance.
     */
    public static ProtectionConnection instance(Context context) {
        ProtectionConnection instance = ProtectionConnection.sharedInstance;
        instance.setContext(context);
        return instance;
    }

    private void bindToService() {
        // Only the caller that flips the flag proceeds; the flag is cleared on connection or when
        // bindService reports failure.
        if (!connecting.compareAndSet(false, true)) {
            return;
        }
        new Thread(() -> {
            // Runs off the calling thread because the backoff may sleep for up to 30 seconds.
            exponentialBackoff.waitNext();
            Intent intent = new Intent(appContext, ProtectionService.class);
            if (!appContext.bindService(intent, ProtectionConnection.this, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT)) {
                safeUnbindService();
                connecting.set(false);
            }
        }).start();
    }

    private void safeUnbindService() {
        // Unbinding a service that is not bound throws IllegalArgumentException; ignore it.
        try {
            if (binder != null) {
                appContext.unbindService(this);
            }
        } catch (IllegalArgumentException e) {
        }
        binder = null;
    }

    @Override
    public void onBindingDied(ComponentName name) {
        safeUnbindService();
        bindToService();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Cleared first so that a later disconnect can start a new binding.
        connecting.set(false);
        this.binder = service;
        // every connection sends a new message with the same queued parameters.
        synchronized (receivers) {
            Iterator<QueuedReceiver> it = receivers.iterator();
            while (it.hasNext()) {
                QueuedReceiver receiver = it.next();
                TokenReceiver t = receiver.receiver.get();
                if (t == null) {
                    it.remove();
                } else {
                    connectReceiver(t, QueuedReceiver.getParams(receiver));
                }
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Drops the old binding before starting a new attempt through the backoff.
        safeUnbindService();
        bindToService();
    }
}
