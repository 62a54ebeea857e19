/*
 * Exposes AES encryption to Dart. When attached to an engine, the plugin registers a method
 * channel named encryption and routes encrypt, decrypt and generateKey calls to
 * EncryptionServiceHandler. It clears the handler when detached. Missing arguments become empty
 * strings instead of errors.
 */
package com.norrefen.breadmobile.encryption.encryption

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class EncryptionPlugin : FlutterPlugin, MethodCallHandler {
    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "encryption")
        channel.setMethodCallHandler(this)
    }

    /**
     * Every reply is a plain string sent through result.success. Failures come back as the
     * handler's fixed messages rather than through result.error, so the Dart side has to compare
     * strings to detect them. An empty key makes SecretKeySpec throw, which produces the failure
     * message.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            Channel.ENCRYPT -> {
                val data: String = call.argument(ChannelArgument.ENCRYPT_DATA) ?: ""
                val key: String = call.argument(ChannelArgument.ENCRYPT_KEY) ?: ""
                EncryptionServiceHandler.encryptData(key, data, result)
            }

            Channel.DECRYPT -> {
                val encryptedData: String = call.argument(ChannelArgument.DECRYPT_ENCRYPTED_DATA) ?: ""
                val key: String = call.argument(ChannelArgument.DECRYPT_KEY) ?: ""
                EncryptionServiceHandler.decryptData(key, encryptedData, result)
            }

            Channel.GENERATE_KEY -> {
                EncryptionServiceHandler.generateKey(result)
            }

            else -> {
                result.notImplemented()
            }
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }
}
