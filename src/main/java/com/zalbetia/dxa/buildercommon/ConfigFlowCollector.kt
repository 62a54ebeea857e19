package com.zalbetia.dxa.buildercommon

import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.extensions.acceptAnalytics
import com.zalbetia.dxa.common.internal.models.DXAConfig
import com.zalbetia.dxa.common.internal.models.Multiplatform
import com.zalbetia.dxa.common.internal.models.SdkConfig
import com.zalbetia.dxa.common.log.DXALogger
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles each emitted SdkConfig with three separate decisions: event-bus subscription, SDK start
 * or stop, and the batch loop. A block flag set in one decision does not skip the others.
 */
internal class ConfigFlowCollector(
  private val `$owner`: ZalbetiaDXAAllPlatformsImpl,
  private val `$dxaConfig`: DXAConfig,
  private val `$appVersion`: String,
  private val `$multiplatform`: Multiplatform
) : FlowCollector<SdkConfig> {
    override suspend fun emit(config: SdkConfig) {
        val doNotStartSdkBySdkNativeVersion = `$owner`.shouldSdkStopBySDKNativeVersion(config)
        val doNotStartSdkBySdkHybridVersion = `$owner`.shouldSdkStopBySDKHybridVersion(config, `$multiplatform`)
        val doNotStartSdkByAppNativeVersion = `$owner`.shouldSdkStopByAppNativeVersion(config, `$appVersion`)
        val doNotStartSdkByAppHybridVersion = `$owner`.shouldSdkStopByAppHybridVersion(config, `$multiplatform`.type, `$appVersion`)
        // This is true only when getUsingCacheOrDefault() returns false. When it is false, the
        // subscription is left as it was and the batch loop is stopped.
        val isCachedProbablyExpired = `$owner`.configService.getUsingCacheOrDefault().not()
        val customerAllowsBridgeCommunication = config.allowBridgeCommunication
        val customerAcceptsAnalytics = config.userConsents.acceptAnalytics()
        val samplingResult = `$owner`.samplingResultStore.get() // come from sampling
        val sdkRunningDueThereAreScreensSampledForSomePurpose =
            samplingResult.isExperienceDataCollectable || samplingResult.isAnalysisDataCollectable
        when {
            // Subscribing needs all eight conditions. If any one fails while
            // isCachedProbablyExpired is true, the next branch unsubscribes.
            isCachedProbablyExpired && customerAllowsBridgeCommunication && customerAcceptsAnalytics && sdkRunningDueThereAreScreensSampledForSomePurpose && !doNotStartSdkBySdkNativeVersion && !doNotStartSdkBySdkHybridVersion && !doNotStartSdkByAppNativeVersion && !doNotStartSdkByAppHybridVersion -> {
                // Skipped when already subscribed, so repeated configs do not subscribe twice.
                if (`$owner`.eventBusSubscriptionManager.isSubscribed().not()) {
                    `$owner`.eventBusSubscriptionManager.subscribe()
                }
                // emit lead id and session id when requested
                `$owner`.createSession.shouldEmitLeadId { shouldEmit ->
                    if (shouldEmit) {
                        `$owner`.leadIdEventEmitter.emit(`$owner`.createSession.leadId)
                    }
                    false
                }
                `$owner`.createSession.shouldEmitSessionId { shouldEmit ->
                    if (shouldEmit) {
                        `$owner`.sidUpdatedEventEmitter.emit(`$owner`.createSession.sessionId)
                    }
                    false
                }
            }
            isCachedProbablyExpired -> `$owner`.eventBusSubscriptionManager.unsubscribe()
        }
        when {
            // Stopping only applies to a running SDK, and starting only to a stopped one with no
            // block. A running, unblocked SDK is left as it is, and a stopped, blocked one stays
            // stopped.
            `$owner`.coreSdk.running && (doNotStartSdkBySdkNativeVersion || doNotStartSdkBySdkHybridVersion) -> {
                DXALogger.default.log("This version of the SDK has been blocked", logLevel = LogLevel.PUBLIC)
                `$owner`.stopSdk()
            }
            `$owner`.coreSdk.running && (doNotStartSdkByAppNativeVersion || doNotStartSdkByAppHybridVersion) -> {
                DXALogger.default.log("This version of the app has been blocked", logLevel = LogLevel.PUBLIC)
                `$owner`.stopSdk()
            }
            `$owner`.coreSdk.running.not() && doNotStartSdkBySdkNativeVersion.not() && doNotStartSdkBySdkHybridVersion.not() && doNotStartSdkByAppNativeVersion.not() && doNotStartSdkByAppHybridVersion.not() -> {
                DXALogger.default.log("⚙️ New config enables SDK, starting!")
                `$owner`.initializeSdk(`$dxaConfig`, `$multiplatform`)
            }
        }

        when {
            // Consent here is read from getCurrentConfig(), not from the emitted config. Every
            // other case, including cache use, stops the loop.
            isCachedProbablyExpired &&
                    doNotStartSdkBySdkNativeVersion.not() &&
                    doNotStartSdkBySdkHybridVersion.not() &&
                    doNotStartSdkByAppNativeVersion.not() &&
                    doNotStartSdkByAppHybridVersion.not() &&
                    `$owner`.configService.getCurrentConfig().userConsents.acceptAnalytics() -> {
                `$owner`.batchOrchestrator.startLoop()
                `$owner`.uploadPreviousSessions.uploadPreviousSessions()
            }
            else -> `$owner`.batchOrchestrator.stopLoop()
        }

        // This uses the last entry of values() and does nothing when there are no screens.
        `$owner`.screenInfoDataSource.get().values.lastOrNull()?.setPostSamplingFlag(`$owner`.samplingDataSource.postSamplingFlag())
        // This runs for every emitted config, whatever was decided above.
        `$owner`.reportSessionLink(`$owner`.sessionUrlCallback, config.propertyId)
    }

}
