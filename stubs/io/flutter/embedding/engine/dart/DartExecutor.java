// Stand-in for the Flutter embedding (host program, not on any registry). The engine's messenger:
// the Dart side of a run (the start, or a test) calls handleMessageFromDart, and what the host
// sends goes to the Dart side set with setDartSide. Until one is set, messages to Dart wait for it
// (as the engine's channel buffers hold them until Dart listens).
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
    private volatile DartSide dartSide;
    private final List<Runnable> waiting = new ArrayList<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    /** The receiver of the messages the host sends to Dart. */
    public interface DartSide {
        void onMessage(String channel, ByteBuffer message, BinaryReply reply);
    }

    public void setDartSide(DartSide dartSide) {
        List<Runnable> held;
        synchronized (waiting) {
            this.dartSide = dartSide;
            held = new ArrayList<>(waiting);
            waiting.clear();
        }
        held.forEach(Runnable::run);
    }

    /** Delivers a message from the Dart side to the handler of its channel; none answers null. */
    public void handleMessageFromDart(String channel, ByteBuffer message, BinaryReply reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.reply(null);
        } else {
            // The handler runs at once on the caller's thread; Flutter's engine dispatches
            // incoming messages to the platform thread by default.
            handler.onMessage(message, reply);
        }
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        DartSide side;
        synchronized (waiting) {
            side = dartSide;
            if (side == null) {
                waiting.add(() -> send(channel, message, callback));
                return;
            }
        }
        side.onMessage(channel, message, callback == null ? reply -> { } : callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }
}
