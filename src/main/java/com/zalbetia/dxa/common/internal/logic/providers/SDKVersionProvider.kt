/*
 * Supplies the SDK version string and the host app's versionName, each computed on first read and
 * cached by lazy for the life of the object.
 */
package com.zalbetia.dxa.common.internal.logic.providers

import android.content.pm.PackageManager

object SDKVersionProvider {
    @get:JvmName("sdkVersionValue")
    val sdkVersion: String by lazy { loadSdkVersion() }
    @get:JvmName("appVersionValue")
    val appVersion : String by lazy { loadAppVersion() }

    // Callers also read them as functions.
    fun getSdkVersion(): String = sdkVersion
    fun getAppVersion(): String = appVersion

    private fun loadAppVersion(): String {
        // Remains the fallback when no application is set or the lookup throws; lazy then caches
        // it for good.
        var appVersion: String? = "UNAVAILABLE_APP_VERSION"
        ApplicationProvider.application?.let {
            try {
                appVersion = it.packageManager.getPackageInfo(it.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {}
        }
        // versionName can be null, so the fallback is applied again here.
        return appVersion ?: "UNAVAILABLE_APP_VERSION"
    }

    private fun loadSdkVersion(): String {
        return "3.5.0-flutter"
    }
}
