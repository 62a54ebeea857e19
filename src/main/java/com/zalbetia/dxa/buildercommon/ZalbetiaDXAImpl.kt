/*
 * Android entry object that extends the shared all-platforms implementation with calls a host uses
 * to report screen starts, screenshots, gestures and screen ends. Each of these calls launches a
 * coroutine in sdkSession and returns its Job. While the core is not running, the screen calls log
 * a warning and return a Job that has already completed. Config, sampling and device performance
 * are exposed as flows. sdkJob and currentScreenIndex are mutable internal state that the helper
 * objects given this instance can reach.
 */
package com.zalbetia.dxa.buildercommon

import android.app.Activity
import android.util.Log

import com.zalbetia.dxa.common.config.ConfigService
import com.zalbetia.dxa.common.entity.DXACollection
import com.zalbetia.dxa.common.internal.logic.providers.ActivityProvider
import com.zalbetia.dxa.common.internal.logic.providers.SDKVersionProvider
import com.zalbetia.dxa.common.internal.models.DXAConfig
import com.zalbetia.dxa.common.internal.models.Multiplatform
import com.zalbetia.dxa.common.internal.models.Performance
import com.zalbetia.dxa.common.internal.models.SamplingMultiplatform
import com.zalbetia.dxa.common.internal.models.SdkConfig
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.common.log.FileLogger
import com.zalbetia.dxa.core.DXASdkCore
import com.zalbetia.dxa.core.batch.BatchOrchestrator
import com.zalbetia.dxa.core.bridge.EventBusSubscriptionManager
import com.zalbetia.dxa.core.bridge.emitter.LeadIdEventEmitter
import com.zalbetia.dxa.core.bridge.emitter.SidUpdatedEventEmitter
import com.zalbetia.dxa.core.device.DeviceOrientation
import com.zalbetia.dxa.core.features.FeatureAppError
import com.zalbetia.dxa.core.features.FeatureCustomDimension
import com.zalbetia.dxa.core.features.FeatureErrorAnalytics
import com.zalbetia.dxa.core.features.FeatureGoal
import com.zalbetia.dxa.core.features.FeatureHttpError
import com.zalbetia.dxa.core.features.FeatureScreen
import com.zalbetia.dxa.core.features.FeatureSessionReplay
import com.zalbetia.dxa.core.features.FeatureTouch
import com.zalbetia.dxa.core.observers.DXALifecycleObserver
import com.zalbetia.dxa.core.observers.InitializeGlobalListeners
import com.zalbetia.dxa.core.observers.LocalLeadId
import com.zalbetia.dxa.core.observers.UploadPreviousSessions
import com.zalbetia.dxa.core.performance.MonitorAppPerformance
import com.zalbetia.dxa.core.sampling.SamplingMemoryDataSource
import com.zalbetia.dxa.core.sampling.SamplingResultStore
import com.zalbetia.dxa.core.sampling.ValidateSampling
import com.zalbetia.dxa.core.screen.DisableScreenConsent
import com.zalbetia.dxa.core.screen.ScreenTracking
import com.zalbetia.dxa.core.screen.ValidateScreenConsents
import com.zalbetia.dxa.core.screen.stores.AutoMaskingStore
import com.zalbetia.dxa.core.session.CreateSession
import com.zalbetia.dxa.data.datasource.impl.screen.ScreenMemoryDataSource
import com.zalbetia.dxa.data.datasource.impl.session.SessionMemoryDataSource
import com.zalbetia.dxa.data.repository.CollectionRepository
import com.zalbetia.dxa.data.repository.SessionRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * All parameters except featureTouch, featureScreen and monitorAppPerformance go straight to the
 * superclass. Those three are kept here as internal properties. The superclass arguments are
 * positional, so any change must follow the superclass's parameter order, not this list's.
 */
internal class ZalbetiaDXAImpl(
    sdkSession: CoroutineScope,
    coreSdk: DXASdkCore,
    sessionDataSource: SessionMemoryDataSource,
    screenInfoDataSource: ScreenMemoryDataSource,
    validateSampling: ValidateSampling,
    featureCustomDimension: FeatureCustomDimension,
    featureErrorAnalytics: FeatureErrorAnalytics,
    featureGoal: FeatureGoal,
    featureHttpError: FeatureHttpError,
    featureAppError: FeatureAppError,
    featureSessionReplay: FeatureSessionReplay,
    initializeGlobalListeners: InitializeGlobalListeners,
    deviceOrientation: DeviceOrientation,
    samplingDataSource: SamplingMemoryDataSource,
    samplingResultStore: SamplingResultStore,
    localLeadId: LocalLeadId,
    createSession: CreateSession,
    configService: ConfigService,
    disableScreenConsent: DisableScreenConsent,
    validateScreenConsents: ValidateScreenConsents,
    appVersionProvider: SDKVersionProvider,
    activityProvider: ActivityProvider,
    dxaLifecycleObserver: DXALifecycleObserver,
    screenTracking: ScreenTracking,
    internal val featureTouch: FeatureTouch,
    internal val featureScreen: FeatureScreen,
    internal val monitorAppPerformance: MonitorAppPerformance,
    uploadPreviousSessions: UploadPreviousSessions,
    fileLogger: FileLogger,
    batchOrchestrator: BatchOrchestrator,
    autoMaskingStore: AutoMaskingStore,
    sessionRepository: SessionRepository,
    collectionRepository: CollectionRepository,
    eventBusSubscriptionManager: EventBusSubscriptionManager,
    sidUpdatedEventEmitter: SidUpdatedEventEmitter,
    leadIdEventEmitter: LeadIdEventEmitter
) : ZalbetiaDXAAllPlatformsImpl(
    localLeadId,
    createSession,
    featureErrorAnalytics,
    initializeGlobalListeners,
    sdkSession,
    coreSdk,
    sessionDataSource,
    featureCustomDimension,
    featureGoal,
    featureHttpError,
    featureAppError,
    samplingDataSource,
    samplingResultStore,
    validateSampling,
    disableScreenConsent,
    screenInfoDataSource,
    validateScreenConsents,
    configService,
    appVersionProvider,
    activityProvider,
    featureSessionReplay,
    dxaLifecycleObserver,
    deviceOrientation,
    screenTracking,
    fileLogger,
    batchOrchestrator,
    uploadPreviousSessions,
    sessionRepository,
    autoMaskingStore,
    collectionRepository,
    eventBusSubscriptionManager,
    sidUpdatedEventEmitter,
    leadIdEventEmitter
), ZalbetiaDXA {

    // The performance monitor of the screen Flutter started last.
    internal var sdkJob: Job? = null

    // The order of the screenshots saved on the current screen; a started screen resets it.
    internal var currentScreenIndex: Int = -1

    init {
        // Runs asynchronously at construction, before initialize is called. The constructor does
        // not wait for it.
        sdkSession.launch {
            // Builds an InitLogLambda and invokes it at once.
            InitLogLambda()()
        }
    }

    override suspend fun initializeSdk(config: DXAConfig, multiplatform: Multiplatform) {
        // Adds nothing to the superclass behaviour. The override only keeps the entry point
        // visible here.
        super.initializeSdk(config, multiplatform)
    }

    override fun stopSdk() {
        // When the core is not running, a repeated stop only logs and never reaches the
        // superclass.
        if (coreSdk.running) {
            super.stopSdk()
        } else DXALogger.default.log("Sdk is stopped, nothing to do!")
    }

    override suspend fun standaloneInitialize(
        dxaConfig: DXAConfig,
        platform: Multiplatform
    ): SdkConfig {
        // Joining the initialize job means currentConfig is read only after the config has been
        // fetched and initializeSdk has run.
        initialize(dxaConfig, platform).join()
        // The value is read once. Later config changes reach callers only through configFlow.
        return configService.currentConfig
    }

    override fun appVersion(): String {
        // Reads the app version from the static SDKVersionProvider accessor, whereas
        // appVersionName goes through the injected provider instance.
        return SDKVersionProvider.getAppVersion()
    }

    override fun sdkVersion(): String {
        return SDKVersionProvider.getSdkVersion()
    }

    override val configFlow: Flow<SdkConfig>
        get() = configService.configFlow

    override val devicePerformanceFlow: Flow<Performance> get() {
        // Every read builds a new wrapper around the monitor's flow. Entity samples are converted
        // only while someone collects.
        return DevicePerformanceFlow(monitorAppPerformance.devicePerformanceFlow)
    }

    override val sampling: StateFlow<SamplingMultiplatform> get() {
        // Hands out the StateFlow itself, so a new collector gets the current sampling value at
        // once.
        return validateSampling.samplingMultiplatform
    }

    override fun startScreen(screenId: Long, screenName: String, startTime: Long, activity: Activity): Job {
        // Screen calls arriving before initialization or after stopSdk are dropped rather than
        // queued.
        return if (coreSdk.running) {
            // This calls a separate four-argument startScreen that takes this instance and has no
            // Activity, not this override, so it does not recurse.
            sdkSession.launch { startScreen(this@ZalbetiaDXAImpl, screenId, screenName, startTime) }
        } else {
            Log.w("[FLUTTER]", "sdk is stopped, it must be initialized.")
            // The Job is completed before it is returned, so a caller that joins it resumes at
            // once.
            Job().apply { complete() }
        }
    }

    override fun saveScreenShot(
        screenshotByteArray: ByteArray,
        screenId: Long,
        screenName: String,
        startFocusTime: Long,
        isPlaceHolder: Boolean
    ): Job {
        // Same running check as startScreen. The screenshot bytes are not touched while the core
        // is stopped.
        return if (coreSdk.running) {
            sdkSession.launch {
                // Passes this instance along with the screen identity, focus start time, bytes and
                // placeholder flag to the lambda, which is invoked at once.
                SaveScreenShotLambda(screenName, this@ZalbetiaDXAImpl, screenId, startFocusTime, screenshotByteArray, isPlaceHolder)()
            }
        } else {
            Log.w("[FLUTTER]", "sdk is stopped, it must be initialized.")
            Job().apply { complete() }
        }
    }

    override fun saveGestures(gestures: List<DXACollection>): Job {
        // Unlike the screen calls, this has no coreSdk.running check. It runs on the core's
        // background dispatcher instead of sdkSession's default context.
        return sdkSession.launch(context = coreSdk.dispatchers.background) {
            SaveGesturesLambda(this@ZalbetiaDXAImpl, gestures)()
        }
    }

    override fun endScreen(
        screenId: Long,
        screenName: String,
        endFocusTime: Long,
        screenRecordingEndTime: Long?,
        activity: Activity
    ): Job {
        // Same running check and completed-Job fallback as the other screen calls.
        return if (coreSdk.running) {
            sdkSession.launch {
                // screenRecordingEndTime may be null and is passed through unchanged. The activity
                // reaches the lambda only here, not in startScreen.
                EndScreenLambda(screenId, screenName, endFocusTime, this@ZalbetiaDXAImpl, screenRecordingEndTime, activity)()
            }
        } else {
            Log.w("[FLUTTER]", "sdk is stopped, it must be initialized.")
            Job().apply { complete() }
        }
    }

    override val appVersionName: String
        get() = appVersionProvider.appVersion
}
