// Generated in the form of Pigeon's Kotlin output; the host API the Dart side calls for sign-in.
@file:Suppress("UNCHECKED_CAST")

package unnamed

import android.util.Log
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

private fun wrapResult(result: Any?): List<Any?> {
  // A success reply is [result], an error reply has three elements.
  return listOf(result)
}

private fun wrapError(exception: Throwable): List<Any?> {
  // Slots are code, message, details. An OktaServiceApiError fills them from its own fields.
  if (exception is OktaServiceApiError) {
    // message may be null. details must be a value StandardMessageCodec can write, or encoding the
    // reply fails.
    return listOf(exception.code, exception.message, exception.details)
  } else {
    // Any other throwable gives its simple class name as code, its toString as message, and its
    // cause plus stack trace as details.
    return listOf(
      exception.javaClass.simpleName,
      exception.toString(),
      "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
    )
  }
}

/**
 * Error class for passing custom error details to Flutter via a thrown error. Named after the
 * API (Pigeon's errorClassName) so that other APIs of this package keep their own.
 */
class OktaServiceApiError (
  val code: String,
  override val message: String? = null,
  val details: Any? = null
) : Throwable()

/** Pigeon-style host API: the handler of the sign-in messages from Flutter. */
interface OktaServiceApi {
  /**
   * Every method answers through its callback. A failure carrying an OktaServiceApiError sets the
   * code Dart sees; any other failure sends its class name.
   */
  fun initialize(backendEnvironment: String, callback: (Result<Boolean>) -> Unit)
  /**
   * request is the decoded map as sent, so its values have the codec's standard types, with
   * integers as Int or Long by size.
   */
  fun authorization(isLoginFlow: Boolean, request: Map<String, Any>, callback: (Result<Map<String, Any>>) -> Unit)
  fun validateUsername(request: Map<String, Any>, callback: (Result<Map<String, Any>>) -> Unit)
  fun selectAuthenticator(selectedAuthenticator: String, callback: (Result<Map<String, Any>>) -> Unit)
  fun verify(code: String, callback: (Result<Map<String, Any>>) -> Unit)
  /**
   * Takes no arguments; its handler ignores the incoming list.
   */
  fun resend(callback: (Result<Map<String, Any>>) -> Unit)
  fun resetPassword(request: Map<String, Any>, callback: (Result<Map<String, Any>>) -> Unit)
  fun refreshTokens(token: String, callback: (Result<Map<String, Any>>) -> Unit)
  fun revokeAccess(token: String, callback: (Result<Map<String, Any>>) -> Unit)

  companion object {
    /** The codec used by OktaServiceApi. */
    val codec: MessageCodec<Any?> by lazy {
      StandardMessageCodec()
    }

    /** Sets up an instance of `OktaServiceApi` to handle messages through the `binaryMessenger`. */
    fun setUp(binaryMessenger: BinaryMessenger, api: OktaServiceApi?) {
      // One channel per method; a null api removes every handler.
      fun <T> channel(method: String, handle: (List<Any?>, (Result<T>) -> Unit) -> Unit) {
        // The name is the fixed prefix plus method, so "verify" listens on
        // ...OktaServiceApi.verify, which the Dart side must use unchanged.
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.bread_mobile_app.OktaServiceApi.$method", codec)
        if (api != null) {
          // The decoded message is the positional argument list; each lambda below casts its slots
          // in parameter order.
          channel.setMessageHandler { message, reply ->
            // The reply is sent from the callback, not when the api method returns.
            handle(message as List<Any?>) { result: Result<T> ->
              val error = result.exceptionOrNull()
              if (error != null) {
                reply.reply(wrapError(error))
              } else {
                // A success is [value], which for initialize is [true] or [false].
                reply.reply(wrapResult(result.getOrNull()))
              }
            }
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      // These lambdas are built even when api is null, hence the ?.; they only run from a handler
      // installed while api was non-null.
      channel<Boolean>("initialize") { args, callback -> api?.initialize(args[0] as String, callback) }
      // Two positional arguments: [isLoginFlow, request].
      channel<Map<String, Any>>("authorization") { args, callback ->
        api?.authorization(args[0] as Boolean, args[1] as Map<String, Any>, callback)
      }
      channel<Map<String, Any>>("validateUsername") { args, callback -> api?.validateUsername(args[0] as Map<String, Any>, callback) }
      channel<Map<String, Any>>("selectAuthenticator") { args, callback -> api?.selectAuthenticator(args[0] as String, callback) }
      channel<Map<String, Any>>("verify") { args, callback -> api?.verify(args[0] as String, callback) }
      channel<Map<String, Any>>("resend") { _, callback -> api?.resend(callback) }
      channel<Map<String, Any>>("resetPassword") { args, callback -> api?.resetPassword(args[0] as Map<String, Any>, callback) }
      channel<Map<String, Any>>("refreshTokens") { args, callback -> api?.refreshTokens(args[0] as String, callback) }
      // refreshTokens and revokeAccess both take the token string as their single argument.
      channel<Map<String, Any>>("revokeAccess") { args, callback -> api?.revokeAccess(args[0] as String, callback) }
    }
  }
}
