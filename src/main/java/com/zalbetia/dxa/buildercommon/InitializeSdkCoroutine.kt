package com.zalbetia.dxa.buildercommon

import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.internal.models.DXAConfig
import com.zalbetia.dxa.common.internal.models.Multiplatform
import com.zalbetia.dxa.common.log.DXALogger

internal class InitializeSdkCoroutine(
  private val `$owner`: ZalbetiaDXAAllPlatformsImpl,
  private val `$config`: DXAConfig,
  private val `$multiplatform`: Multiplatform
) {
    suspend fun run() {
        // The session is created before the remote config is read, so it exists even when a
        // version block stops the SDK below.
        `$owner`.createSession.create(`$config`.customer, `$multiplatform`)

        val appVersion = `$owner`.appVersionProvider.getAppVersion()
        DXALogger.default.enhancedLogsFromCustomer(`$config`.enhancedLogsEnabled)
        DXALogger.default.log("initialize method called with customer ${`$config`.customer} and consent ${`$config`.customerConsent} and appVersion: $appVersion and sdkVersion:${`$multiplatform`.version}")
        val sdkConfig = `$owner`.configService.initialize(`$config`)
        when {
            // SDK-version blocks are checked before app-version blocks. When both match, only the
            // SDK message is logged, and stopSdk runs either way.
            `$owner`.shouldSdkStopBySDKNativeVersion(sdkConfig) || `$owner`.shouldSdkStopBySDKHybridVersion(sdkConfig, `$multiplatform`) -> {
                DXALogger.default.log("This version of the SDK has been blocked", logLevel = LogLevel.PUBLIC)
                `$owner`.stopSdk()
            }
            `$owner`.shouldSdkStopByAppNativeVersion(sdkConfig, appVersion) || `$owner`.shouldSdkStopByAppHybridVersion(sdkConfig, `$multiplatform`.type, appVersion) -> {
                DXALogger.default.log("This version of the app has been blocked", logLevel = LogLevel.PUBLIC)
                `$owner`.stopSdk()
            }
            else -> {
                DXALogger.default.log("⚙️ SDK is enabled, starting...")
                `$owner`.initializeSdk(`$config`, `$multiplatform`)
            }
        }

        // This runs after every branch, including the blocked ones, so later configs are still
        // watched after stopSdk.
        `$owner`.configListenerJob = `$owner`.listenDeferredSdkConfig(`$config`, appVersion, `$multiplatform`)
    }
}
