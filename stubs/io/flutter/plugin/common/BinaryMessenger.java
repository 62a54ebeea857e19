// Stand-in for the Flutter embedding (host program, not on any registry): only the members this
// repository calls.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/** Sends binary messages to the Dart side and routes the Dart side's messages to handlers. */
public interface BinaryMessenger {
    void send(String channel, ByteBuffer message);

    void send(String channel, ByteBuffer message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }
}
