/*
 * Runs the service's per-client token cycle. A PARAMS message starts fetch on a pool thread, which
 * builds a TOKEN or ERROR reply and passes it to answer(). answer sends the reply from this
 * handler's thread and schedules the next fetch for the same client. Each request message starts a
 * cycle of its own, so duplicate requests fetch in parallel, and release() ends them all.
 */
package app.tango.protection;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;

import com.welrorel.protection.android.ipc.ParcelableException;
import com.welrorel.protection.android.ipc.ParcelableToken;
import com.welrorel.protection.android.ipc.ProtectionParams;

import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The service's side of the IPC: a request (what 1, "PARAMS") makes it fetch a token from the
 * protection server and send it to msg.replyTo (what 2, "TOKEN") or the failure (what 3, "ERROR").
 * The client is sent a new token when half of the last one's lifetime has passed, or a new try a
 * while after a failure, until it is gone or the handler is released.
 */
public class TokenHandler extends Handler {

    /**
     * Wait before the next try after any failure, whatever its kind.
     */
    private static final long RETRY_MILLIS = 30000;

    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService network = Executors.newCachedThreadPool();

    public TokenHandler(Context context, Looper looper) {
        super(looper);
    }

    public void release() {
        removeCallbacksAndMessages(null);
        // Interrupts running calls; an answer posted after this still schedules a fetch, which
        // then stops at the isShutdown check.
        network.shutdownNow();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            Bundle data = msg.getData();
            // The bundle was built in another process, so it needs this class loader to rebuild
            // ProtectionParams.
            data.setClassLoader(ProtectionParams.class.getClassLoader());
            fetch(msg.replyTo, data.getParcelable("PARAMS"));
        }
    }

    private void fetch(Messenger replyTo, ProtectionParams params) {
        // Guards scheduled fetches that outlive release(); execute on a shut-down pool would throw
        // instead.
        if (network.isShutdown()) {
            return;
        }
        network.execute(() -> {
            Message reply;
            long next;
            try (Response response = client.newCall(new Request.Builder().url(params.host).build()).execute()) {
                if (!response.isSuccessful()) {
                    // Thrown as an IOException so a non-2xx answer is reported as
                    // NetworkException, like a failed connection.
                    throw new IOException("Protection server answered " + response.code());
                }
                JSONObject body = new JSONObject(response.body().string());
                ParcelableToken token = new ParcelableToken(body.getString("token"), SystemClock.elapsedRealtime(), body.getLong("lifetime"));
                reply = Message.obtain(null, 2);
                reply.getData().putParcelable("TOKEN", token);
                // Refresh at half the lifetime, by integer division: 60000 gives 30000 and 61001
                // gives 30500, while a lifetime of 0 refetches at once.
                next = token.lifetime / 2;
            } catch (Exception e) {
                // A missing JSON field, a non-JSON body or any other non-IO exception lands here
                // as InternalException.
                ParcelableException.ExceptionKind kind = e instanceof IOException
                        ? ParcelableException.ExceptionKind.NetworkException
                        : ParcelableException.ExceptionKind.InternalException;
                reply = Message.obtain(null, 3);
                reply.getData().putParcelable("ERROR", new ParcelableException(kind, e.getMessage(), ParcelableException.fromThrowable(e), SystemClock.elapsedRealtime()));
                next = RETRY_MILLIS;
            }
            answer(replyTo, params, reply, next);
        });
    }

    /**
     * Sends the reply and plans the next fetch from this handler's thread.
     */
    private void answer(Messenger replyTo, ProtectionParams params, Message reply, long next) {
        post(() -> {
            try {
                replyTo.send(reply);
            } catch (RemoteException gone) {
                return;
            }
            postDelayed(() -> fetch(replyTo, params), next);
        });
    }
}
