/*
 * Plays Dart's part against the engine: calls are encoded with the standard method codec or
 * PigeonCodec, handed to the DartExecutor as if from Dart, and the main looper is pumped until a
 * reply or a new biometric prompt comes. fromJson and toJson turn the script's JSON into codec
 * values, and replies back into JSON.
 */
package com.norrefen.breadmobile.start

import android.os.Looper
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.FlutterException
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.common.StandardMethodCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.Base64
import java.util.concurrent.atomic.AtomicReference
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.double
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import org.robolectric.Shadows.shadowOf

/** A pigeon class as Dart sends it: custom type [tag] of the API's codec, then its field list. */
data class Tagged(val tag: Int, val fields: Any?)

/** The pigeon wire format: the standard codec, and a custom type as its byte then its fields. */
object PigeonCodec : StandardMessageCodec() {
    /**
     * A Tagged value is written as its tag byte, then its fields through this same method, so a
     * Tagged inside the fields works too: Tagged(129, [1]) gives byte 129, then the list.
     */
    override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        if (value is Tagged) {
            stream.write(value.tag)
            writeValue(stream, value.fields)
        } else {
            super.writeValue(stream, value)
        }
    }

    /**
     * Type bytes 128 to 255 become Tagged: the signed byte -127 masks to 129, and the next value
     * is read as its fields; lower types go to the standard codec.
     */
    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? =
        if ((type.toInt() and 0xFF) >= 128) Tagged(type.toInt() and 0xFF, readValue(buffer)) else super.readValueOfType(type, buffer)
}

/** A reply that has not come (yet). */
object NoReply

/** A method call's empty reply (the handler's notImplemented). */
object NotImplemented

/**
 * The Dart side of a run: sends calls over the engine's messenger and runs the main looper until
 * the reply comes, the call shows a biometric prompt (the user answers it later), or
 * [timeoutMillis] pass. What the host sends to Dart is kept in [received] and answered with an
 * empty success.
 */
class DartSide(private val engine: FlutterEngine, private val timeoutMillis: Long = 5000) {
    val received = mutableListOf<Pair<String, Any?>>()

    init {
        engine.dartExecutor.setDartSide { channel, message, reply ->
            synchronized(received) { received.add(channel to PigeonCodec.decodeMessage(message)) }
            reply.reply(PigeonCodec.encodeMessage(emptyList<Any>()))
        }
    }

    /** A call's reply: [value] is [NoReply] until it comes. */
    class Reply(private val decode: (ByteBuffer?) -> Any?) {
        /**
         * Holds NoReply until the engine's callback stores the reply buffer, which may itself be
         * null, so a null reply and no reply yet stay apart; value decodes the buffer on every
         * read.
         */
        val raw = AtomicReference<Any?>(NoReply)
        val value: Any? get() = raw.get().let { if (it === NoReply) NoReply else decode(it as ByteBuffer?) }
    }

    fun send(channel: String, message: ByteBuffer?, decode: (ByteBuffer?) -> Any?): Reply {
        val reply = Reply(decode)
        // Snapshot of the prompt open before the call, so only a prompt this call shows (a new
        // Shown) ends the wait early, not one left open from earlier.
        val shown = CryptoBiometricPrompt.shown
        engine.dartExecutor.handleMessageFromDart(channel, message) { reply.raw.set(it) }
        idle { reply.raw.get() !== NoReply || CryptoBiometricPrompt.shown.let { it != null && it !== shown } }
        return reply
    }

    /** Runs the main looper until [done] or the time-out. */
    fun idle(done: () -> Boolean = { true }) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // The condition is checked after at least one pass, so the default makes idle a single
            // pass.
            if (done() || System.currentTimeMillis() > end) return
            Thread.sleep(5)
        }
    }

    /** Its value: the success value, a [FlutterException] for an error, or [NotImplemented]. */
    fun method(channel: String, method: String, arguments: Any?): Reply =
        send(channel, StandardMethodCodec.INSTANCE.encodeMethodCall(MethodCall(method, arguments))) {
            if (it == null) {
                NotImplemented
            } else {
                try {
                    // An error envelope throws FlutterException, which is returned as the value so
                    // its code, message and details can be printed.
                    StandardMethodCodec.INSTANCE.decodeEnvelope(it)
                } catch (e: FlutterException) {
                    e
                }
            }
        }

    /** A pigeon message. Its value: the reply list, or null when no handler is set. */
    fun message(channel: String, arguments: List<Any?>): Reply =
        send(channel, PigeonCodec.encodeMessage(arguments)) { PigeonCodec.decodeMessage(it) }
}

/**
 * Objects with exactly the keys tag and fields become Tagged, exactly bytes a Base64-decoded
 * ByteArray, any other a HashMap; numbers become Int if they fit, else Long, else Double, so 5,
 * 5000000000 and 1.5 give Int, Long and Double, and a quoted true stays a string.
 */
fun fromJson(element: JsonElement): Any? = when (element) {
    is JsonNull -> null
    is JsonObject -> when (element.keys) {
        setOf("tag", "fields") -> Tagged(element["tag"]!!.jsonPrimitive.int, fromJson(element["fields"]!!))
        setOf("bytes") -> Base64.getDecoder().decode(element["bytes"]!!.jsonPrimitive.content)
        else -> element.mapValuesTo(HashMap()) { fromJson(it.value) }
    }
    is JsonArray -> element.mapTo(ArrayList()) { fromJson(it) }
    is JsonPrimitive -> if (element.isString) element.content else element.booleanOrNull ?: element.intOrNull ?: element.longOrNull ?: element.double
}

/**
 * A ByteArray comes out as a list of numbers, not as a bytes object, and strings and any other
 * type as their toString.
 */
fun toJson(value: Any?): JsonElement = when (value) {
    null -> JsonNull
    is Tagged -> JsonObject(mapOf("tag" to JsonPrimitive(value.tag), "fields" to toJson(value.fields)))
    is Boolean -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is ByteArray -> JsonArray(value.map { JsonPrimitive(it) })
    is List<*> -> JsonArray(value.map(::toJson))
    is Map<*, *> -> JsonObject(value.entries.associate { it.key.toString() to toJson(it.value) })
    else -> JsonPrimitive(value.toString())
}
