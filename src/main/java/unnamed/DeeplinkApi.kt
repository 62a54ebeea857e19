/*
 * Forwards each received link to the Dart side on one message channel and passes the Dart reply to
 * a callback as a Result.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

/** The Dart side's deep-link API (pigeon style): the host hands Dart each link it receives. */
class DeeplinkApi(private val binaryMessenger: BinaryMessenger) {
    companion object {
        val codec: MessageCodec<Any?> by lazy { StandardMessageCodec() }
    }

    /** Dart replies with an empty list on success, or [code, message, details] on an error. */
    fun dataFromLink(linkArg: String, callback: (Result<Unit>) -> Unit) {
        val channelName = "dev.flutter.pigeon.bread_mobile_app.DeeplinkApi.dataFromLink"
        BasicMessageChannel(binaryMessenger, channelName, codec).send(listOf(linkArg)) {
            // A non-list reply, such as the null returned when no Dart handler is registered,
            // fails with a connection error.
            if (it !is List<*>) {
                callback(Result.failure(IllegalStateException("Unable to establish connection on channel: $channelName")))
            } else if (it.size > 1) {
                // Only code and message are used, so [E, bad, details] fails with "E: bad".
                callback(Result.failure(IllegalStateException("${it[0]}: ${it[1]}")))
            } else {
                callback(Result.success(Unit))
            }
        }
    }
}
