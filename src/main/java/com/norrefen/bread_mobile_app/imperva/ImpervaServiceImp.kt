/*
 * Answers token requests from Dart by forwarding them to a Protection built once from a host read
 * off the classpath, wrapping each token or failure in a Result.
 */
package com.norrefen.bread_mobile_app.imperva

import android.content.Context
import androidx.core.content.ContextCompat
import com.welrorel.protection.android.Protection
import java.net.URL
import java.util.Properties
import unnamed.ImpervaServiceApi

/**
 * Hands the Dart side protection tokens from the server named in imperva.properties; replies go
 * out on the main thread.
 */
class ImpervaServiceImp(private val context: Context) : ImpervaServiceApi {

    /**
     * Runs during construction, so a missing resource or host entry makes creating this class
     * fail.
     */
    private val protection = Protection.protection(context, URL(Properties().apply {
        ImpervaServiceImp::class.java.classLoader!!.getResourceAsStream("imperva.properties").use { load(it) }
    }.getProperty("host")))

    override fun getToken(callback: (Result<String>) -> Unit) {
        protection.getToken(
            { callback(Result.success(it)) },
            { callback(Result.failure(it)) },
            ContextCompat.getMainExecutor(context),
        )
    }
}
