package com.welrorel.protection.android.ipc;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;

import app.tango.protection.TokenHandler;

/**
 * Bound service that hands out its handler through a {@link Messenger}
 * to {@link ProtectionConnection}.
 */
public final
class ProtectionService extends Service {

    private TokenHandler handler;
    private Messenger messenger;

    @Override
    public final void attachBaseContext(Context baseContext) {
        super.attachBaseContext(baseContext);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    /**
     * onCreate runs on the main thread, so the handler processes requests on the main looper.
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        handler = new TokenHandler(getApplicationContext(), Looper.myLooper()); // initialize new Handler
        messenger = new Messenger(handler); // wrap Service's Handler in a Messenger
    }

    @Override
    public final void onDestroy() {
        // The handler is released only if onCreate got as far as creating it.
        if (handler != null) {
            handler.release();
        }
        super.onDestroy();
    }
}
