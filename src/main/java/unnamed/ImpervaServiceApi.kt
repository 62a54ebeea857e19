// Host API the Dart side calls for a protection token, written in Pigeon's Kotlin layout: one
// channel a method, arguments and reply as a list (a success [value], a failure [code, message,
// details]).
package unnamed

import android.util.Log
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

private fun wrapResult(result: Any?): List<Any?> {
  return listOf(result)
}

/**
 * Failure reply: the simple class name comes first and acts as the code, so the Dart side sees
 * e.g. NetworkFailureException, then toString, then cause and stack trace.
 */
private fun wrapError(exception: Throwable): List<Any?> {
  return listOf(
    exception.javaClass.simpleName,
    exception.toString(),
    "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
  )
}

/** Handles the Dart side's messages; getToken replies with a token or the SDK's failure. */
interface ImpervaServiceApi {
  fun getToken(callback: (Result<String>) -> Unit)

  companion object {
    /** The codec used by ImpervaServiceApi. */
    val codec: MessageCodec<Any?> by lazy {
      StandardMessageCodec()
    }
    /** Sets up an instance of `ImpervaServiceApi` to handle messages through the `binaryMessenger`. */
    fun setUp(binaryMessenger: BinaryMessenger, api: ImpervaServiceApi?) {
      run {
        // The channel name must match the Dart side's exactly.
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.bread_mobile_app.ImpervaServiceApi.getToken", codec)
        if (api != null) {
          // The message carries no arguments and is ignored. The reply is sent only when getToken
          // invokes its callback, which may happen after this handler returns.
          channel.setMessageHandler { _, reply ->
            api.getToken() { result: Result<String> ->
              val error = result.exceptionOrNull()
              if (error != null) {
                reply.reply(wrapError(error))
              } else {
                // A success always becomes the one-element list [token].
                val data = result.getOrNull()
                reply.reply(wrapResult(data))
              }
            }
          }
        } else {
          // A null api removes the handler from the channel.
          channel.setMessageHandler(null)
        }
      }
    }
  }
}
