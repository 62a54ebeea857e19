/*
 * Starts the SDK once. It creates a session for the customer, loads the SdkConfig through the
 * config service, and then stops the SDK if its version or the app version is blocked, or
 * initializes it otherwise. It then stores the job returned by listenDeferredSdkConfig on impl.
 */
package com.zalbetia.dxa.buildercommon

import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.internal.models.DXAConfig
import com.zalbetia.dxa.common.internal.models.Multiplatform
import com.zalbetia.dxa.common.log.DXALogger

internal class InitializeSdkCoroutine(
  private val impl: ZalbetiaDXAAllPlatformsImpl,
  private val config: DXAConfig,
  private val multiplatform: Multiplatform
) {
    suspend fun run() {
        // The session is created before the config loads and before any block decision.
        impl.createSession.create(config.customer, multiplatform)

        val appVersion = impl.appVersionProvider.getAppVersion()
        DXALogger.default.enhancedLogsFromCustomer(config.enhancedLogsEnabled)
        DXALogger.default.log("initialize method called with customer ${config.customer} and consent ${config.customerConsent} and appVersion: $appVersion and sdkVersion:${multiplatform.version}")
        val sdkConfig = impl.configService.initialize(config)
        // SDK-version blocks are checked before app-version blocks, and only one branch runs.
        when {
            impl.shouldSdkStopBySDKNativeVersion(sdkConfig) || impl.shouldSdkStopBySDKHybridVersion(sdkConfig, multiplatform) -> {
                DXALogger.default.log("This version of the SDK has been blocked", logLevel = LogLevel.PUBLIC)
                impl.stopSdk()
            }
            impl.shouldSdkStopByAppNativeVersion(sdkConfig, appVersion) || impl.shouldSdkStopByAppHybridVersion(sdkConfig, multiplatform.type, appVersion) -> {
                DXALogger.default.log("This version of the app has been blocked", logLevel = LogLevel.PUBLIC)
                impl.stopSdk()
            }
            else -> {
                DXALogger.default.log("⚙️ SDK is enabled, starting...")
                impl.initializeSdk(config, multiplatform)
            }
        }

        // This runs after every branch, so the listener job is stored even when the SDK was
        // stopped as blocked.
        impl.configListenerJob = impl.listenDeferredSdkConfig(config, appVersion, multiplatform)
    }
}
