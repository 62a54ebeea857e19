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
 * Parameters without val are forwarded to the base class. The methods here reach sdkSession,
 * coreSdk, configService, validateSampling and appVersionProvider through it.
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
    private val featureTouch: FeatureTouch,
    private val featureScreen: FeatureScreen,
    private val monitorAppPerformance: MonitorAppPerformance,
    uploadPreviousSessions: UploadPreviousSessions,
    fileLogger: FileLogger,
    batchOrchestrator: BatchOrchestrator,
    autoMaskingStore: AutoMaskingStore,
    sessionRepository: SessionRepository,
    private val collectionRepository: CollectionRepository,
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

    private var sdkJob: Job? = null

    private var currentScreenIndex: Int = -1

    // Logging is launched on sdkSession, so it runs asynchronously and may happen after the
    // constructor returns.
    init {
        sdkSession.launch {
            DXALogger.default.log("init method called.")
        }
    }

    override suspend fun initializePlatform(config: DXAConfig, multiplatform: Multiplatform) {
        super.initializePlatform(config, multiplatform)
    }

    // Only a running SDK is passed to the base stop, so calling this again after a stop just logs.
    override fun stopSdk() {
        if (coreSdk.running) {
            super.stopSdk()
        } else DXALogger.default.log("Sdk is stopped, nothing to do!")
    }

    override suspend fun standaloneInitialize(
        dxaConfig: DXAConfig,
        platform: Multiplatform
    ): SdkConfig {
        // Joining the initialize job means currentConfig is read only after that job has
        // completed.
        initialize(dxaConfig, platform).join()
        return configService.currentConfig
    }

    // This goes through SDKVersionProvider directly, while getAppVersionName goes through the
    // injected appVersionProvider.
    override fun appVersion(): String {
        return SDKVersionProvider.getAppVersion()
    }

    override fun sdkVersion(): String {
        return SDKVersionProvider.getSdkVersion()
    }

    override fun getConfigFlow(): Flow<SdkConfig> {
        return configService.configFlow
    }

    override fun getDevicePerformanceFlow(): Flow<Performance> {
        // Each collection of the returned flow collects monitorAppPerformance's flow and maps
        // every entity value into the internal model.
        return DevicePerformanceFlow(monitorAppPerformance.devicePerformanceFlow)
    }

    override fun getSampling(): StateFlow<SamplingMultiplatform> {
        // A StateFlow gives callers the latest sampling value as soon as they collect.
        return validateSampling.samplingMultiplatform
    }

    override fun startScreen(screenId: Long, screenName: String, startTime: Long, activity: Activity): Job {
        // When the SDK is stopped, an already completed Job is returned, so callers can join or
        // cancel it the same way without suspending.
        return if (coreSdk.running) {
            sdkSession.launch { featureScreen.startScreen(screenId, screenName, startTime) }
        } else {
            Log.w("[FLUTTER]", "sdk is stopped, it must be initialized.")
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
        return if (coreSdk.running) {
            sdkSession.launch {
                // The path is read when the coroutine runs, not when saveScreenShot is called, so
                // it follows whatever screen featureScreen holds at that moment.
                val currentScreenshotUrl = featureScreen.currentScreenshotPath
                // The image is written before the collection is saved, so the saved screen
                // collection comes after the file at that path.
                screenshotByteArray.saveToDirectory(currentScreenshotUrl)
                saveScreenCollection(
                    screenId = screenId,
                    screenName = screenName,
                    startScreenFocusTime = startFocusTime,
                    isPlaceHolder = isPlaceHolder
                )
            }
        } else {
            Log.w("[FLUTTER]", "sdk is stopped, it must be initialized.")
            Job().apply { complete() }
        }
    }

    override fun saveGestures(gestures: List<DXACollection>): Job {
        // Unlike the screen methods, this does not check coreSdk.running, and it runs on the
        // background dispatcher instead of sdkSession's default context.
        return sdkSession.launch(context = coreSdk.dispatchers.background) {
            featureTouch.saveCollectionLocations("", gestures)
        }
    }

    override fun endScreen(
        screenId: Long,
        screenName: String,
        endFocusTime: Long,
        screenRecordingEndTime: Long?,
        activity: Activity
    ): Job {
        // This uses the same stopped-SDK rule as startScreen: it logs and returns a completed Job
        // instead of launching.
        return if (coreSdk.running) {
            sdkSession.launch {
                featureScreen.endScreen(screenId, screenName, endFocusTime, screenRecordingEndTime, activity)
            }
        } else {
            Log.w("[FLUTTER]", "sdk is stopped, it must be initialized.")
            Job().apply { complete() }
        }
    }

    override fun getAppVersionName(): String {
        return appVersionProvider.getAppVersion()
    }
}
