package com.zalbetia.dxa.buildercommon

import androidx.lifecycle.ProcessLifecycleOwner
import com.zalbetia.dxa.common.config.ConfigService
import com.zalbetia.dxa.common.enums.ConnectivityType
import com.zalbetia.dxa.common.enums.CustomerConsentType
import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.enums.PlatformType
import com.zalbetia.dxa.common.enums.SamplingFlag
import com.zalbetia.dxa.common.enums.SamplingType
import com.zalbetia.dxa.common.extensions.acceptAnalytics
import com.zalbetia.dxa.common.internal.logic.providers.ActivityProvider
import com.zalbetia.dxa.common.internal.logic.providers.SDKVersionProvider
import com.zalbetia.dxa.common.internal.models.DXAConfig
import com.zalbetia.dxa.common.internal.models.ImageQualityLevel
import com.zalbetia.dxa.common.internal.models.Multiplatform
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
import com.zalbetia.dxa.core.features.FeatureSessionReplay
import com.zalbetia.dxa.core.networking.DXANetworkInterceptor
import com.zalbetia.dxa.core.observers.ActivityLifecycleListener
import com.zalbetia.dxa.core.observers.DXALifecycleObserver
import com.zalbetia.dxa.core.observers.InitializeGlobalListeners
import com.zalbetia.dxa.core.observers.LocalLeadId
import com.zalbetia.dxa.core.observers.UploadPreviousSessions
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
import java.io.File
import kotlin.math.max
import okhttp3.Interceptor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal open class ZalbetiaDXAAllPlatformsImpl(
    internal val localLeadId: LocalLeadId,
    internal val createSession: CreateSession,
    internal val featureErrorAnalytics: FeatureErrorAnalytics,
    internal val initializeGlobalListeners: InitializeGlobalListeners,
    internal val sdkSession: CoroutineScope,
    internal val coreSdk: DXASdkCore,
    internal val sessionDataSource: SessionMemoryDataSource,
    internal val featureCustomDimension: FeatureCustomDimension,
    internal val featureGoal: FeatureGoal,
    internal val featureHttpError: FeatureHttpError,
    internal val featureAppError: FeatureAppError,
    internal val samplingDataSource: SamplingMemoryDataSource,
    internal val samplingResultStore: SamplingResultStore,
    internal val validateSampling: ValidateSampling,
    internal val disableScreenConsent: DisableScreenConsent,
    internal val screenInfoDataSource: ScreenMemoryDataSource,
    internal val validateScreenConsents: ValidateScreenConsents,
    internal val configService: ConfigService,
    internal val appVersionProvider: SDKVersionProvider,
    activityProvider: ActivityProvider,
    internal val featureSessionReplay: FeatureSessionReplay,
    internal val dxaLifecycleObserver: DXALifecycleObserver,
    internal val deviceOrientation: DeviceOrientation,
    internal val screenTracking: ScreenTracking,
    internal val fileLogger: FileLogger,
    internal val batchOrchestrator: BatchOrchestrator,
    internal val uploadPreviousSessions: UploadPreviousSessions,
    internal val sessionRepository: SessionRepository,
    internal val autoMaskingStore: AutoMaskingStore,
    internal val collectionRepository: CollectionRepository,
    internal val eventBusSubscriptionManager: EventBusSubscriptionManager,
    internal val sidUpdatedEventEmitter: SidUpdatedEventEmitter,
    internal val leadIdEventEmitter: LeadIdEventEmitter
) : ZalbetiaDXAAllPlatforms {

    companion object {
        /**
         * Builds the WebView bridge query with the session id first and no leading separator. For
         * example, session S, lead L and flag 2 give
         * "da_sid=S&da_lid=L&da_from_native=1&da_in_sample=2".
         */
        private fun buildWebViewQuery(
            webViewSessionId: String,
            localLeadId: String,
            inSampleFlag: Long?,
        ): String {
            val leadId = "&da_lid=$localLeadId"
            val sessionId = "da_sid=$webViewSessionId"
            val nativeQueryParam = "&da_from_native=1"
            // A null inSampleFlag omits the in-sample parameter entirely rather than sending an
            // empty value.
            val inSample = inSampleFlag?.let { "&da_in_sample=$inSampleFlag" }.orEmpty()
            return "$sessionId$leadId$nativeQueryParam$inSample"
        }
    }

    // Set on the first setRetention call and never reset.
    private var retentionApplied = false

    // The property to store the callback with customer-provided treating method
    internal var sessionUrlCallback: (String?) -> Unit = { }

    // Collects configFlow after initialization; set by InitializeSdkCoroutine.
    internal var configListenerJob: Job? = null

    init {
        // Logs the SDK version on construction
        sdkSession.launch {
            // The version is logged asynchronously, so it may appear after logs written right
            // after construction.
            DXALogger.default.log("DXA SDK - ${SDKVersionProvider.sdkVersion}")
        }
    }

    open suspend fun initializeSdk(config: DXAConfig, multiplatform: Multiplatform) {
        if (coreSdk.running) {
            DXALogger.default.log(
                "ZalbetiaSDK is already initialized",
                logLevel = LogLevel.PUBLIC
            )
            return
        }

        // The flag is set before the directories and the session are prepared, so a repeated call
        // made while this one is still suspended returns early. Only stopSdk clears it again.
        coreSdk.running = true

        // MOBILE means data may go over both Wi-Fi and mobile data, matching sendDataOverWifiOnly.
        val connectivityType = when {
            config.mobileDataEnabled -> ConnectivityType.MOBILE
            else -> ConnectivityType.WIFI
        }

        val internalRecordingsDir = File(
            coreSdk.appContext.noBackupFilesDir,
            configService.currentConfig.recordingsPath
        )
        if (!internalRecordingsDir.exists()) {
            internalRecordingsDir.mkdir()
        }

        // mkdir creates only the last path element, so the parent recordings directory is created
        // first.
        val rawRecordsTempDir = File(internalRecordingsDir, "raw")
        if (!rawRecordsTempDir.exists()) {
            rawRecordsTempDir.mkdir()
        }

        val customer = config.customer
        sessionDataSource.put(
            customer.sessionId,
            localLeadId.get(),
            multiplatform,
            connectivityType,
            config.manualTrackingEnabled
        )

        DXALogger.default.log(
            "New session detected with ID: ${customer.sessionId}",
            logLevel = LogLevel.DEVELOPER
        )

        // Orientation is listened to only if analytics consent is present at initialization time.
        // A later consent change does not start it here.
        if (configService.currentConfig.userConsents.acceptAnalytics()) {
            deviceOrientation.listen()
        }

        val initializationJob = sdkSession.launch {
            // The order matters: the session is created (and stored, so an unsent one is uploaded
            // at a later start) before the listeners and sampling use it.
            createSession.create(customer, multiplatform)
            StartTrackingJob(this@ZalbetiaDXAAllPlatformsImpl).run()
            validateSampling()
            screenTracking.startScreenTracking()

            // The observer for 'system is sleeping' - home button pushed or locked.
            withContext(coreSdk.dispatchers.ui) {
                // Lifecycle observers must be added on the main thread, hence the switch to the UI
                // dispatcher before registering.
                ProcessLifecycleOwner.get().lifecycle
                    .addObserver(dxaLifecycleObserver)
            }

            batchOrchestrator.startLoop()

            // Prepare, check and send previous session data saved
            launch(coreSdk.dispatchers.io) {
                uploadPreviousSessions.uploadPreviousSessions()
            }

            // The stored callback is a no-op unless getSessionUrl was called earlier. In that case
            // the link is reported again now that the session and sampling exist.
            reportSessionLink(sessionUrlCallback, configService.currentConfig.propertyId)
        }

        // join also waits for the child upload of previous sessions launched on the io dispatcher,
        // because a Job completes only after its children.
        initializationJob.join()

        DXALogger.default.log(
            "ZalbetiaDXA initialized",
            logLevel = LogLevel.PUBLIC
        )

        DXALogger.default.log(
            "ZalbetiaDXA configuration: " +
                    "\nAccount: ${config.customer.accountId} " +
                    "\nProperty: ${config.customer.propertyId} " +
                    "\nConsent: ${configService.currentConfig.userConsents} " +
                    "\nCrash reported enabled: ${configService.currentConfig.crashReporterEnabled} " +
                    "\nSend data over mobile data connection: ${sessionDataSource.get().connectivityType} " +
                    "\nManual screen tracking enabled: ${config.manualTrackingEnabled} " +
                    "\nAutomatic masking configuration: ${autoMaskingStore.getViewTypes()}",
            logLevel = LogLevel.CUSTOMER
        )
    }

    open fun stopSdk() {
        DXALogger.default.log("\u2699\ufe0f Stopping SDK!")
        // The running flag is cleared only when this UI coroutine runs, so calls made right after
        // stopSdk returns can still pass their running checks.
        sdkSession.launch(coreSdk.dispatchers.ui) {
            deviceOrientation.stopListen()
            ProcessLifecycleOwner.get().lifecycle
                .removeObserver(dxaLifecycleObserver)
            coreSdk.running = false
        }
    }

    /**
     * This method can be called to avoid sending user analytics and recording any content on the current screen.
     * Use it to remove any sensitive content from analytics and replay
     *
     * */
    override fun disableAnalyticsAndRecordingOnThisScreen() {
        disableAnalyticsAndRecordingForScreen(null)
    }

    /**
     * Same as [disableAnalyticsAndRecordingOnThisScreen], for the screen with the given name.
     */
    override fun disableAnalyticsAndRecordingOnThisScreen(name: String) {
        disableAnalyticsAndRecordingForScreen(name)
    }

    fun disableAnalyticsAndRecordingForScreen(name : String?) {
        // The most recently registered activity, falling back to the current one
        val lastReference = ActivityLifecycleListener.activities.keys.lastOrNull()
        // The id is looked up even when the activity behind the reference is gone, so the
        // pre-resumed screen fallback can still use it.
        val activityId = ActivityLifecycleListener.activities[lastReference]
        // When no activity is available at all, nothing is disabled.
        val lastActivity = lastReference?.get() ?: ActivityProvider.getCurrentActivity() ?: return
        DXALogger.default.log(
            "disableAnalyticsAndRecordingOnThisScreen currentActivity is ${lastActivity.javaClass.simpleName} with id:$activityId",
            logLevel = LogLevel.DEVELOPER
        )

        val listOfScreen = screenInfoDataSource.get().values.toList()
        // A given name is matched against screen names. Without one, the activity's simple class
        // name is used.
        var screen = listOfScreen.find { (name ?: lastActivity.javaClass.simpleName) == it.name }

        if (screen == null && activityId != null) {
            DXALogger.default.log(
                "disableAnalyticsAndRecordingOnThisScreen not found screen in screen info data sourcewith name " +
                        "${name ?: lastActivity.javaClass.simpleName} searching in tentative screens",
                logLevel = LogLevel.DEVELOPER
            )
            // Falls back to a screen registered before the activity resumed.
            screen = screenInfoDataSource.getPreResumedScreens(activityId).firstOrNull()
        }

        if (screen == null) {
            DXALogger.default.log(
                "disableAnalyticsAndRecordingOnThisScreen using a default screen with name " +
                        "${name ?: lastActivity.javaClass.simpleName}"
            )
            // With no known screen, both consents are disabled by name so the screen is covered
            // once it appears.
            disableScreenConsent.disableAnalyticsForScreen(name ?: lastActivity.javaClass.simpleName)
            disableScreenConsent.disableRecordingForScreen(name ?: lastActivity.javaClass.simpleName)
            return
        }

        // A pre-resumed screen registered under the found screen's id takes precedence over the
        // found screen.
        val preResumedScreens = screenInfoDataSource.getPreResumedScreens(screen.id)
        DXALogger.default.log("disableAnalyticsAndRecordingOnThisScreen preResumedScreens $preResumedScreens")
        val tentativeScreen = preResumedScreens.firstOrNull()
        DXALogger.default.log(
            "disableAnalyticsAndRecordingOnThisScreen name ${name ?: tentativeScreen?.name ?: screen.name}"
        )

        disableScreenConsent.disableAnalyticsForScreen(tentativeScreen?.name ?: screen.name)
        disableScreenConsent.disableRecordingForScreen(tentativeScreen?.name ?: screen.name)
    }

    /**
     * This method can be called to avoid recording images on the current screen.
     * Use it to remove any images that might be sensitive without entirely disabling analytics.
     * Note: analytics will go out even if the image on this screen is excluded from recording.
     *
     * */
    override fun disableRecordingOnThisScreen() {
        disableRecordingForScreen(null)
    }

    /**
     * Same as [disableRecordingOnThisScreen], for the screen with the given name.
     */
    override fun disableRecordingOnThisScreen(name: String) {
        disableRecordingForScreen(name)
    }

    fun disableRecordingForScreen(name : String?) {
        // The most recently registered activity, falling back to the current one
        val lastReference = ActivityLifecycleListener.activities.keys.lastOrNull()
        val activityId = ActivityLifecycleListener.activities[lastReference]
        val lastActivity = lastReference?.get() ?: ActivityProvider.getCurrentActivity() ?: return
        DXALogger.default.log(
            "disableRecordingOnThisScreen currentActivity is ${lastActivity.javaClass.simpleName} with id:$activityId",
            logLevel = LogLevel.DEVELOPER
        )

        val listOfScreen = screenInfoDataSource.get().values.toList()
        // Same lookup as in disableAnalyticsAndRecordingForScreen: a name match first, then the
        // first pre-resumed screen of the activity.
        var showingScreen = listOfScreen.find { (name ?: lastActivity.javaClass.simpleName) == it.name }
        if (showingScreen == null && activityId != null) {
            DXALogger.default.log(
                "disableRecordingOnThisScreen not found screen in screen info data sourcewith name " +
                        "${name ?: lastActivity.javaClass.simpleName} searching in tentative screens",
                logLevel = LogLevel.DEVELOPER
            )
            showingScreen = screenInfoDataSource.getPreResumedScreens(activityId).firstOrNull()
        }

        if (showingScreen == null) {
            DXALogger.default.log(
                "disableRecordingOnThisScreen using a default screen with name " +
                        "${name ?: lastActivity.javaClass.simpleName}"
            )
            // With no known screen, recording is disabled by name so the screen is covered once it
            // appears.
            disableScreenConsent.disableRecordingForScreen(name ?: lastActivity.javaClass.simpleName)
            return
        }

        val preResumedScreens = screenInfoDataSource.getPreResumedScreens(showingScreen.id)
        DXALogger.default.log("disableRecordingOnThisScreen preResumedScreens $preResumedScreens")
        val tentativeScreen = preResumedScreens.firstOrNull()
        DXALogger.default.log(
            "disableRecordingOnThisScreen for screen with name: ${name ?: tentativeScreen?.name ?: showingScreen.name}"
        )
        // Recording is disabled under the pre-resumed screen's name, otherwise under the showing
        // screen's name.
        disableScreenConsent.disableRecordingForScreen(tentativeScreen?.name ?: showingScreen.name)
    }

    /**
     * Sends a custom dimension.
     *
     * @param dimension The dimension's name
     * @param value Value to be associated with the dimension
     */
    override fun sendCustomDimension(dimension: String, value: Boolean) {
        if (!coreSdk.running) return

        sdkSession.launch(coreSdk.dispatchers.io) {
            SendBooleanCustomDimensionJob(this@ZalbetiaDXAAllPlatformsImpl, dimension, value).run()
        }
    }

    /**
     * Sends a custom dimension.
     *
     * @param dimension The dimension's name
     * @param value Value to be associated with the dimension
     */
    override fun sendCustomDimension(dimension: String, value: Int) {
        if (!coreSdk.running) return

        sdkSession.launch(coreSdk.dispatchers.io) {
            SendIntCustomDimensionJob(this@ZalbetiaDXAAllPlatformsImpl, dimension, value).run()
        }
    }

    /**
     * Sends a custom dimension.
     *
     * @param dimension The dimension's name
     * @param value Value to be associated with the dimension
     */
    override fun sendCustomDimension(dimension: String, value: Double) {
        if (!coreSdk.running) return

        sdkSession.launch(coreSdk.dispatchers.io) {
            SendDoubleCustomDimensionJob(this@ZalbetiaDXAAllPlatformsImpl, dimension, value).run()
        }
    }

    /**
     * Sends a custom dimension.
     *
     * @param dimension The dimension's name
     * @param value Value to be associated with the dimension
     */
    override fun sendCustomDimension(dimension: String, value: String) {
        if (!coreSdk.running) return

        sdkSession.launch(coreSdk.dispatchers.io) {
            SendStringCustomDimensionJob(this@ZalbetiaDXAAllPlatformsImpl, dimension, value).run()
        }
    }

    /**
     * Sends a goal completion
     *
     * @param goalName The goal's name
     */
    override fun sendGoal(goalName: String) {
        if (!coreSdk.running) return

        // A goal without a value is sent with 0.0.
        sendGoal(goalName, 0.0)
    }

    /**
     * Sends a goal completion
     *
     * @param goalName The goal's name
     * @param value The value of the goal
     */
    override fun sendGoal(goalName: String, value: Double) {
        if (!coreSdk.running) return

        sdkSession.launch(coreSdk.dispatchers.io) {
            SendGoalJob(this@ZalbetiaDXAAllPlatformsImpl, goalName, value).run()
        }
    }

    /**
     * Sends an HTTP error
     *
     * @param statusCode The HTTP error code
     */
    override fun sendHttpError(statusCode: Int) {
        if (!coreSdk.running) return

        sdkSession.launch(coreSdk.dispatchers.io) {
            SendHttpErrorJob(this@ZalbetiaDXAAllPlatformsImpl, statusCode).run()
        }
    }

    /**
     * Sends a custom APP error message.
     *
     * @param error The error message.
     */
    override fun sendError(error: String) {
        if (!coreSdk.running) return
        sdkSession.launch(coreSdk.dispatchers.io) {
            SendAppErrorJob(this@ZalbetiaDXAAllPlatformsImpl, error).run()
        }
    }

    /**
     * Updates the user consents.
     *
     * @param type The consent given by the user.
     */
    override fun setConsent(type: CustomerConsentType) {
        // Consent updates are not gated on the running flag, so they apply even before
        // initialization.
        sdkSession.launch(coreSdk.dispatchers.io) {
            UpdateUserConsentsJob(this@ZalbetiaDXAAllPlatformsImpl, type).run()
        }
    }

    /**
     * Will activate or deactivate retention.
     *
     * @param enabled Enabling ('true')/Disabling ('false') retention rule.
     */
    override fun setRetention(enabled: Boolean) {
        // Retention is one-shot: the first call wins, whether enabled or disabled, and every later
        // call is ignored.
        if (retentionApplied) return

        retentionApplied = true

        // Used only for logging.
        val currentScreen = screenInfoDataSource.getLast()

        when {
            enabled.not() -> {
                // Disabling retention marks the session out of sample and stops orientation and
                // lifecycle tracking, but it does not clear the running flag.
                updateSamplingFlags(inSample = false)
                DXALogger.default.log("Stopping Tracking")
                sdkSession.launch(coreSdk.dispatchers.ui) {
                    deviceOrientation.stopListen()
                    ProcessLifecycleOwner.get().lifecycle
                        .removeObserver(dxaLifecycleObserver)
                }
            }
            else -> {
                DXALogger.default.log("SetRetention currentScreen $currentScreen")

                // When the customer forced recording, enabling retention changes no flags at all,
                // including experience and analysis.
                if (samplingDataSource.customerForcedRecording().not()) {
                    samplingDataSource.updateSessionFlag(
                        type = SamplingType.REPLAY,
                        flag = SamplingFlag.APP_IN_SAMPLE
                    )
                    validateSampling()
                    updateSamplingFlags(inSample = true)
                }
            }
        }
    }

    // Each group of flag changes is followed by validateSampling so the new flags take effect. If
    // the customer forced analytics, nothing changes here, not even replay.
    fun updateSamplingFlags(inSample : Boolean) {
        if (samplingDataSource.customerForcedAnalytics().not()) {
            samplingDataSource.updateSessionFlag(
                type = SamplingType.EXPERIENCE,
                flag = if (inSample) SamplingFlag.APP_IN_SAMPLE else SamplingFlag.APP_OUT_OFF_SAMPLE
            )
            samplingDataSource.updateSessionFlag(
                type = SamplingType.ANALYSIS,
                flag = if (inSample) SamplingFlag.APP_IN_SAMPLE else SamplingFlag.APP_OUT_OFF_SAMPLE
            )
            validateSampling()
            // Replay is moved out of sample only when leaving the sample and when recording was
            // not forced by the customer. Entering the sample leaves replay untouched.
            if (inSample.not() && samplingDataSource.customerForcedRecording().not()) {
                samplingDataSource.updateSessionFlag(
                    type = SamplingType.REPLAY,
                    flag = SamplingFlag.APP_OUT_OFF_SAMPLE
                )
                validateSampling()
            }
        }
    }

    /**
     * Will save logs into a log file to be sent.
     *
     * @param message The log content.
     */
    override fun saveLog(message: String) {
        if (!coreSdk.running) return
        fileLogger.addLog(message)
    }

    /**
     * Chooses which connections are used to upload data.
     * The possible connection types are:
     * <p>
     * - Mobile data
     * - Wifi connection
     *
     * @param enabled Sending data over wifi only ('true')/wifi and mobile data ('false').
     */
    override fun sendDataOverWifiOnly(enabled: Boolean) {
        val connectivityType = if (enabled) {
            DXALogger.default.log(
                "Sending data through WIFI.",
                logLevel = LogLevel.CUSTOMER
            )
            ConnectivityType.WIFI
        } else {
            DXALogger.default.log(
                "Sending data through WIFI and mobile data.",
                logLevel = LogLevel.CUSTOMER
            )
            ConnectivityType.MOBILE
        }
        // Only the connectivity type is updated. The other session values are passed as defaults.
        sessionDataSource.put(connectivityType = connectivityType)
    }

    /**
     * Will configure masking color for masked components.
     *
     * @param hexadecimalColor The hex value for the masking color.
     */
    override fun setMaskingColor(hexadecimalColor: String) {
        configService.setMaskingColor(hexadecimalColor)
    }

    /**
     * Sets the image quality level.
     *
     * @param quality Image quality level.
     */
    override fun setImageQuality(quality: ImageQualityLevel) {
        configService.setImageQuality(quality)
    }

    /**
     * Automatically modify GET call url query parameters with expected DXA parameters.
     *
     * @param enabled Honor modification of query parameters in GET calls.
     */
    override fun captureURLParameters(enabled: Boolean) {
        configService.setCaptureQueryParams(enabled)
    }

    /**
     * Retrieves DXANetworkInterceptor
     */
    override val networkInterceptor: Interceptor? get() {
        // Returns null while the SDK is not running. Each call creates a new interceptor instance.
        if (!coreSdk.running) return null

        return DXANetworkInterceptor(
            isFromCustomer = true,
            coreSdk = coreSdk,
            scope = sdkSession,
            configService = configService,
            screenMemoryDataSource = screenInfoDataSource,
            collectionRepository = collectionRepository
        )
    }

    /**
     * Retrieves session ID
     */
    override val sessionId: String
        get() = sessionDataSource.get().sessionId

    override val webViewParams: String get() {
        val localLeadId = localLeadId.get()
        val sessionId = sessionDataSource.get().sessionId
        val sampling = samplingDataSource.get()
        // The in-sample value is sent only when the cache is not in use. It is the larger of the
        // analysis and experience flag values, falling back to SERVER_DECISION for a missing flag.
        // For example, values 1 and 3 give 3.
        val inSampleFlag = if (configService.usingCacheOrDefault.not()) {
            val analysis = sampling?.analysisSessionFlag ?: SamplingFlag.SERVER_DECISION
            val experience = sampling?.experienceSessionFlag ?: SamplingFlag.SERVER_DECISION
            max(analysis.value, experience.value)
        } else {
            null
        }
        val bridge = buildWebViewQuery(sessionId, localLeadId, inSampleFlag)
        DXALogger.default.log("Get WebView params: $bridge", logLevel = LogLevel.TESTS)
        return bridge
    }

    /**
     * Retrieves session URL
     *
     * @param callback Callback of the Portal session URL
     */
    override fun getSessionUrl(callback: (String?) -> Unit) {
        // The callback is kept so initializeSdk can report the link again. Reporting now may yield
        // "No sample status" if sampling data is not available yet.
        sessionUrlCallback = callback

        val id = configService.currentConfig.propertyId
        reportSessionLink(callback, id)
    }

    fun reportSessionLink(callback: (String?) -> Unit, id: Long) {
        // There are three outcomes. Without sampling data the result is "No sample status". When
        // experience data is neither collectable nor weighted, it is "Out Of Sample". Otherwise it
        // is the session link.
        val sampleStatus = samplingDataSource.get()?.let {
            if (!samplingResultStore.get().isExperienceDataCollectable &&
                !samplingDataSource.isWeightedForExperience()
            ) {
                DXALogger.default.log("Session link: Out Of Sample", logLevel = LogLevel.DEVELOPER)
                "Out Of Sample"
            } else {
                "https://portal.example/Sessions/View/${buildSessionLinkKey(id)}"
                    .also {
                        DXALogger.default.log("Session link: $it", logLevel = LogLevel.DEVELOPER)
                    }
            }
        } ?: "No sample status"

        callback(sampleStatus)
    }

    fun buildSessionLinkKey(id: Long): String {
        // For example, id 42 and session "abc" give "di-42-abc".
        return "di-$id-${sessionDataSource.get().sessionId}"
    }

    // The returned Job finishes once the config has been fetched and the SDK started (or
    // stopped by a blocked version), and the config listener has been launched.
    internal fun initialize(
        dxaConfig: DXAConfig,
        platform: Multiplatform,
    ): Job = sdkSession.launch {
        InitializeSdkCoroutine(this@ZalbetiaDXAAllPlatformsImpl, dxaConfig, platform).run()
    }

    // Collects configFlow for as long as the SDK session lives; each config is handled by
    // ConfigFlowCollector.
    internal fun listenDeferredSdkConfig(
        dxaConfig: DXAConfig,
        appVersion: String,
        multiplatform: Multiplatform,
    ): Job = sdkSession.launch {
        ConfigSubscriptionCoroutine(this@ZalbetiaDXAAllPlatformsImpl, multiplatform, appVersion, dxaConfig).run()
    }

    internal fun shouldSdkStopByAppHybridVersion(
        sdkConfig: SdkConfig,
        platformType: PlatformType,
        appVersion: String,
    ): Boolean {
        if (platformType == PlatformType.FLUTTER) {
            return sdkConfig.vcBlockedFlutterAppVersions.contains(appVersion)
        }
        return sdkConfig.vcBlockedReactNativeAppVersions.contains(appVersion)
    }

    internal fun shouldSdkStopByAppNativeVersion(sdkConfig: SdkConfig, appVersion: String): Boolean {
        return sdkConfig.vcBlockedAndroidAppVersions.contains(appVersion)
    }

    internal fun shouldSdkStopBySDKHybridVersion(sdkConfig: SdkConfig, multiplatform: Multiplatform): Boolean {
        if (multiplatform.type == PlatformType.FLUTTER) {
            return sdkConfig.vcBlockedFlutterSDKVersions.contains(multiplatform.version)
        }
        return sdkConfig.vcBlockedReactNativeSDKVersions.contains(multiplatform.version)
    }

    internal fun shouldSdkStopBySDKNativeVersion(sdkConfig: SdkConfig): Boolean {
        return sdkConfig.vcBlockedAndroidSDKVersions.contains(SDKVersionProvider.sdkVersion)
    }
}
