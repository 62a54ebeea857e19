/*
 * Reacts to each SdkConfig collected from the config flow in three passes that use four
 * version-block checks computed once at the start. The first pass decides whether the event bus
 * subscription stays active and whether lead and session ids are emitted. The second stops a
 * running SDK or starts a stopped one. The third runs or stops the batch loop. All state is read
 * from and written to the shared impl, and each emit ends by tagging the latest screen and
 * reporting the session link.
 */
package com.zalbetia.dxa.buildercommon

import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.extensions.acceptAnalytics
import com.zalbetia.dxa.common.internal.models.DXAConfig
import com.zalbetia.dxa.common.internal.models.Multiplatform
import com.zalbetia.dxa.common.internal.models.SdkConfig
import com.zalbetia.dxa.common.log.DXALogger
import kotlinx.coroutines.flow.FlowCollector

internal class ConfigFlowCollector(
  private val impl: ZalbetiaDXAAllPlatformsImpl,
  private val dxaConfig: DXAConfig,
  private val appVersion: String,
  private val multiplatform: Multiplatform
) : FlowCollector<SdkConfig> {
    override suspend fun emit(config: SdkConfig) {
        val doNotStartSdkBySdkNativeVersion = impl.shouldSdkStopBySDKNativeVersion(config)
        val doNotStartSdkBySdkHybridVersion = impl.shouldSdkStopBySDKHybridVersion(config, multiplatform)
        val doNotStartSdkByAppNativeVersion = impl.shouldSdkStopByAppNativeVersion(config, appVersion)
        val doNotStartSdkByAppHybridVersion = impl.shouldSdkStopByAppHybridVersion(config, multiplatform.type, appVersion)
        // This is true whenever getUsingCacheOrDefault returns false, and it gates both the
        // subscription pass and the batch-loop pass.
        val isCachedProbablyExpired = impl.configService.getUsingCacheOrDefault().not()
        val customerAllowsBridgeCommunication = config.allowBridgeCommunication
        val customerAcceptsAnalytics = config.userConsents.acceptAnalytics()
        val samplingResult = impl.samplingResultStore.get() // come from sampling
        val sdkRunningDueThereAreScreensSampledForSomePurpose =
            samplingResult.isExperienceDataCollectable || samplingResult.isAnalysisDataCollectable
        when {
            // Every gate must hold. If the emitted config lacks bridge permission, analytics
            // consent or any sampled screen, the next branch unsubscribes instead.
            isCachedProbablyExpired && customerAllowsBridgeCommunication && customerAcceptsAnalytics && sdkRunningDueThereAreScreensSampledForSomePurpose && !doNotStartSdkBySdkNativeVersion && !doNotStartSdkBySdkHybridVersion && !doNotStartSdkByAppNativeVersion && !doNotStartSdkByAppHybridVersion -> {
                // The guard keeps a repeated emit from subscribing a second time.
                if (impl.eventBusSubscriptionManager.isSubscribed().not()) {
                    impl.eventBusSubscriptionManager.subscribe()
                }
                // emit lead id and session id when requested
                impl.createSession.shouldEmitLeadId { shouldEmit ->
                    if (shouldEmit) {
                        impl.leadIdEventEmitter.emit(impl.createSession.leadId)
                    }
                    false
                }
                impl.createSession.shouldEmitSessionId { shouldEmit ->
                    if (shouldEmit) {
                        impl.sidUpdatedEventEmitter.emit(impl.createSession.sessionId)
                    }
                    false
                }
            }
            // When isCachedProbablyExpired is false, neither branch runs and the subscription is
            // left as it is.
            isCachedProbablyExpired -> impl.eventBusSubscriptionManager.unsubscribe()
        }
        when {
            // The SDK-version block is checked before the app-version block, so when both apply,
            // only the SDK message is logged before stopping.
            impl.coreSdk.running && (doNotStartSdkBySdkNativeVersion || doNotStartSdkBySdkHybridVersion) -> {
                DXALogger.default.log("This version of the SDK has been blocked", logLevel = LogLevel.PUBLIC)
                impl.stopSdk()
            }
            impl.coreSdk.running && (doNotStartSdkByAppNativeVersion || doNotStartSdkByAppHybridVersion) -> {
                DXALogger.default.log("This version of the app has been blocked", logLevel = LogLevel.PUBLIC)
                impl.stopSdk()
            }
            // A stopped SDK starts only when no block applies. If it is stopped and blocked,
            // nothing happens here.
            impl.coreSdk.running.not() && doNotStartSdkBySdkNativeVersion.not() && doNotStartSdkBySdkHybridVersion.not() && doNotStartSdkByAppNativeVersion.not() && doNotStartSdkByAppHybridVersion.not() -> {
                DXALogger.default.log("⚙️ New config enables SDK, starting!")
                impl.initializeSdk(dxaConfig, multiplatform)
            }
        }

        when {
            // Consent is read from getCurrentConfig here, not from the emitted config used in the
            // first pass. Any failed condition, including a version block, falls to stopLoop.
            isCachedProbablyExpired &&
                    doNotStartSdkBySdkNativeVersion.not() &&
                    doNotStartSdkBySdkHybridVersion.not() &&
                    doNotStartSdkByAppNativeVersion.not() &&
                    doNotStartSdkByAppHybridVersion.not() &&
                    impl.configService.getCurrentConfig().userConsents.acceptAnalytics() -> {
                impl.batchOrchestrator.startLoop()
                impl.uploadPreviousSessions.uploadPreviousSessions()
            }
            else -> impl.batchOrchestrator.stopLoop()
        }

        // lastOrNull makes this a no-op when no screen info has been stored.
        impl.screenInfoDataSource.get().values.lastOrNull()?.setPostSamplingFlag(impl.samplingDataSource.postSamplingFlag())
        impl.reportSessionLink(impl.sessionUrlCallback, config.propertyId)
    }

}
