/*
 * Bridges the Flutter-side OktaServiceApi to OktaAuthHandler. On engine attach it hands itself to
 * OktaServiceApi.setUp with the binding's messenger, and on detach it passes null there instead.
 * Each API method forwards its arguments and callback unchanged to the matching OktaAuthHandler
 * function, so results reach Dart only through those callbacks. The stored Context is passed along
 * only by initialize.
 */
package com.norrefen.bread_mobile_app.okta

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import unnamed.OktaServiceApi

/**
 * mContext is kept for the plugin's lifetime and is used only when initialize is called.
 */
class OktaServiceImp(private val mContext: Context) : FlutterPlugin, OktaServiceApi {

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        OktaServiceApi.setUp(binding.binaryMessenger, this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        OktaServiceApi.setUp(binding.binaryMessenger, null)
    }

    override fun authorization(
        isLoginFlow: Boolean,
        request: Map<String, Any>,
        callback: (Result<Map<String, Any>>) -> Unit
    ) {
        // Returning a Unit call only forwards control, and the outcome is delivered through
        // callback rather than the return value.
        return OktaAuthHandler.authorization(isLoginFlow, request, callback)
    }

    override fun initialize(backendEnvironment: String, callback: (Result<Boolean>) -> Unit) {
        OktaAuthHandler.initialize(backendEnvironment, mContext, callback)
    }

    override fun refreshTokens(token: String, callback: (Result<Map<String, Any>>) -> Unit) {
        return OktaAuthHandler.refreshTokens(token, callback)
    }

    override fun resend(callback: (Result<Map<String, Any>>) -> Unit) {
        return OktaAuthHandler.resend(callback)
    }

    override fun resetPassword(request: Map<String, Any>, callback: (Result<Map<String, Any>>) -> Unit) {
        return OktaAuthHandler.resetPassword(request,callback)
    }

    override fun revokeAccess(token: String, callback: (Result<Map<String, Any>>) -> Unit) {
        return OktaAuthHandler.revokeAccess(token, callback)
    }

    override fun selectAuthenticator(
        selectedAuthenticator: String,
        callback: (Result<Map<String, Any>>) -> Unit
    ) {
        return OktaAuthHandler.selectAuthenticator(selectedAuthenticator, callback)
    }

    override fun validateUsername(request: Map<String, Any>, callback: (Result<Map<String, Any>>) -> Unit) {
        OktaAuthHandler.validateUsername(request, callback)
    }

    override fun verify(code: String, callback: (Result<Map<String, Any>>) -> Unit) {
        OktaAuthHandler.verify(code, callback)
    }
}
