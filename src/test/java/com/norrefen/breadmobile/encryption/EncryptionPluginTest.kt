/*
 * Registers the generated plugins on a fresh engine and sends encoded method calls on the
 * "encryption" channel, decoding success envelopes as strings. The tests cover a generated key's
 * encrypt and decrypt round trip, failures that come back as message strings instead of errors,
 * and a method nobody handles, whose reply is null. call reads the reply right after
 * handleMessageFromDart returns, so a reply sent any later would be missed and read as null.
 */
package com.norrefen.breadmobile.encryption

import android.app.Application
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMethodCodec
import io.flutter.plugins.GeneratedPluginRegistrant
import java.nio.ByteBuffer
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EncryptionPluginTest {
    private lateinit var engine: FlutterEngine

    @Before
    fun setUp() {
        engine = FlutterEngine(RuntimeEnvironment.getApplication())
        GeneratedPluginRegistrant.registerWith(engine)
    }

    /** Sends the call as encoded bytes on the "encryption" channel; null is a notImplemented reply. */
    private fun call(method: String, arguments: Any?): ByteBuffer? {
        var reply: ByteBuffer? = null
        engine.dartExecutor.handleMessageFromDart(
            "encryption",
            StandardMethodCodec.INSTANCE.encodeMethodCall(MethodCall(method, arguments)),
        ) { reply = it }
        return reply
    }

    private fun result(method: String, arguments: Any?) =
        StandardMethodCodec.INSTANCE.decodeEnvelope(call(method, arguments)) as String

    @Test
    fun generatedKeyEncryptsAndDecryptsBack() {
        val key = result("generateKey", null)
        // The generated key is a 32-character string that goes back in as the key argument.
        assertEquals(32, key.length)
        val encrypted = result("encrypt", mapOf("data" to "token", "key" to key))
        // The Base64 result for "token" decodes to 32 bytes.
        assertEquals(32, Base64.getDecoder().decode(encrypted).size)
        assertEquals("token", result("decrypt", mapOf("encryptedData" to encrypted, "key" to key)))
        // Input that cannot be decrypted gives a message as a normal result rather than an error
        // envelope.
        assertEquals("Could not decrypt data", result("decrypt", mapOf("encryptedData" to "AAAA", "key" to key)))
    }

    @Test
    fun emptyKeyGivesFailureMessage() {
        assertEquals("Could not encrypt data", result("encrypt", mapOf("data" to "token", "key" to "")))
    }

    @Test
    fun unknownMethodIsNotImplemented() {
        // Nothing handles "sign", so the reply callback gets null.
        assertNull(call("sign", null))
    }
}
