/*
 * Captures, masks, scales and stores encrypted screenshots for session replay. Screenshot triggers
 * from the shared flows store are debounced by the configured video delay. toBitmap then turns
 * each trigger into a real capture or a placeholder, masks real captures, scales the image, drops
 * repeats and shares the result as a flow. File-level state flows publish the original and scaled
 * dimensions and the device pixel ratio. Screenshots that arrive as bytes are decoded and saved on
 * the IO dispatcher, and saveBitmap compresses to lossy WebP and encrypts with the session key
 * before writing. The mask and unmask calls keep the masked-screens store and the auto-masking
 * exclusions in step.
 */
package com.zalbetia.dxa.core.features

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.view.View
import com.zalbetia.dxa.common.config.ConfigService
import com.zalbetia.dxa.common.enums.DXAConfigurationMask
import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.extensions.screenWidth
import com.zalbetia.dxa.common.internal.logic.DXADispatchers
import com.zalbetia.dxa.common.internal.logic.providers.ActivityProvider
import com.zalbetia.dxa.common.internal.models.ImageQualityLevel
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.core.DXASdkCore
import com.zalbetia.dxa.core.customerconsent.ValidateCustomerConsents
import com.zalbetia.dxa.core.ext.scale
import com.zalbetia.dxa.core.ext.takeScreenshot
import com.zalbetia.dxa.core.flows.SharedFlowsStore
import com.zalbetia.dxa.core.performance.MonitorAppPerformance
import com.zalbetia.dxa.core.screen.ValidateScreenConsents
import com.zalbetia.dxa.core.screen.stores.AutoMaskingStore
import com.zalbetia.dxa.core.screen.stores.MaskedScreensStore
import com.zalbetia.dxa.core.utils.screenshot.Screenshot
import com.zalbetia.dxa.core.utils.screenshot.getPlaceholderBitmap
import com.zalbetia.dxa.data.crypto.encryptor.Encryptor
import com.zalbetia.dxa.data.crypto.key.SessionKeyMemoryStore
import com.zalbetia.dxa.data.datasource.impl.screen.ScreenMemoryDataSource
import com.zalbetia.dxa.data.datasource.impl.session.SessionMemoryDataSource
import com.zalbetia.dxa.data.repository.CollectionRepository
import com.zalbetia.dxa.data.repository.ImageRepository
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * These hold the latest captured and scaled screenshot sizes that toBitmap writes. tryEmit on a
 * MutableStateFlow always succeeds, replacing the previous value.
 */
internal val originalBitmapStateFlow = MutableStateFlow(OriginalBitmap())
internal val scaledBitmapStateFlow = MutableStateFlow(ScaledBitmap())

/**
 * This is the current activity's screen width divided by the decoded bitmap width, and it stays
 * 1.0 until the first decode with an activity present. For example, a width of 1440 and a bitmap
 * 720 wide give 2.0.
 */
private val devicePixelRatioStateFlow = MutableStateFlow(1.0f)

/**
 * Typed as a read-only StateFlow so readers can observe the ratio without emitting; only
 * saveScreenShot writes it, through the private mutable flow.
 */
internal val devicePixelRatio: StateFlow<Float>
    get() = devicePixelRatioStateFlow

internal val originalBitmapFlow: StateFlow<OriginalBitmap>
    get() = originalBitmapStateFlow

internal val scaledBitmapFlow: StateFlow<ScaledBitmap>
    get() = scaledBitmapStateFlow

class FeatureSessionReplay internal constructor(
    private val dispatchers: DXADispatchers,
    private val sdkSession: CoroutineScope,
    private val screenMaskedDataSource: MaskedScreensStore,
    internal val screenInfoDataSource: ScreenMemoryDataSource,
    private val autoMaskingDataSource: AutoMaskingStore,
    private val featureMasking: FeatureMasking,
    private val screenshot: Screenshot,
    private val validateCustomerConsents: ValidateCustomerConsents,
    private val validateScreenConsents: ValidateScreenConsents,
    private val monitorAppPerformance: MonitorAppPerformance,
    private val coreSdk: DXASdkCore,
    private val configService: ConfigService,
    private val sharedFlows: SharedFlowsStore,
    private val sessionDataSource: SessionMemoryDataSource,
    internal val collectionRepository: CollectionRepository,
    internal val imageRepository: ImageRepository,
    private val encryptor: Encryptor,
    private val sessionKeyMemoryStore: SessionKeyMemoryStore
) {
    /**
     * Only the last scroll timestamp after a quiet period of the configured delay passes through.
     * The delay is read once, when the instance is built, so later config changes don't alter it.
     * Upstream collection runs on Main.immediate only while there is a subscriber.
     */
    @FlowPreview
    val onScrollChangedSharedFlow: SharedFlow<Long> = sharedFlows.scrollsMutableSharedFlow
        .debounce(configService.currentConfig.vsVideoQuality.delayInMillis.toLong())
        .shareIn(CoroutineScope(Dispatchers.Main.immediate), SharingStarted.WhileSubscribed())

    /**
     * isPlaceholder marks a substitute image rather than a capture. timeStamp is the trigger value
     * taken from the screenshot flow.
     */
    data class ScreenshotInfo(
        val isPlaceholder: Boolean,
        val screenId: Long,
        val screenshot: Bitmap,
        val timeStamp: Long
    ) {
        override fun toString(): String =
            "ScreenshotInfo(isPlaceholder=$isPlaceholder, screenId=$screenId, screenshot=$screenshot, timeStamp=$timeStamp)"
    }

    /**
     * Default target for saved screenshots; the save overload passes File(rawDir, ""), whose path
     * is rawDir itself.
     */
    private val rawDir: File

    init {
        DXALogger.default.log("📹 FeatureSessionReplay::init method called")
        // mkdir creates only the final raw level, so it succeeds only when the recordingsPath
        // directory already exists; its result is not checked.
        rawDir = File(coreSdk.appContext.noBackupFilesDir, "${configService.currentConfig.recordingsPath}/raw")
        if (!rawDir.exists()) {
            rawDir.mkdir()
        }
        // The no-screenshot-available folder and everything in it is deleted each time an instance
        // is constructed.
        val tmpSaveFailRawDir = File(rawDir, "no-screenshot-available")
        if (tmpSaveFailRawDir.exists()) {
            tmpSaveFailRawDir.deleteRecursively()
        }
        originalBitmapFlow.launchIn(CoroutineScope(coreSdk.dispatchers.background))
        scaledBitmapFlow.launchIn(CoroutineScope(coreSdk.dispatchers.background))
    }

    /**
     * Views are removed from the auto-masking exclusions before being stored as masked, so a view
     * unmasked earlier is masked again in both stores.
     */
    fun mask(screenName: String, views: List<View>) {
        DXALogger.default.log("📹 FeatureSessionReplay::mask method called -> screenName: $screenName | view: $views")

        autoMaskingDataSource.removeExcludeViews(screenName, views)
        screenMaskedDataSource.put(screenName, views)
    }

    /**
     * This is the mirror of mask(views): the views become auto-masking exclusions and are removed
     * from the masked store.
     */
    fun unmask(screenName: String, views: List<View>) {
        DXALogger.default.log("📹 FeatureSessionReplay::unmask method called -> screenName: $screenName | view: $views")

        autoMaskingDataSource.putExcludedViews(screenName, views)
        screenMaskedDataSource.delete(screenName, views)
    }

    /**
     * Bytes that can't be decoded give a null bitmap. That fails either at its width or when it is
     * passed to the non-null bitmap parameter, the exception is logged, and null is returned, so
     * no save Job exists. When there is no current activity, the placeholder launch happens before
     * that failure.
     */
    fun saveScreenShot(
        decodedBytes: ByteArray,
        screenId: Long,
        screenName: String,
        startFocusTime: Long,
        index: Int = 0,
        isPlaceholder: Boolean
    ): Job? {
        try {
            val bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
            DXALogger.default.log("📹 FeatureSessionReplay saveScreenShot: bitmap $bitmap")
            ActivityProvider.currentActivity?.let {
                // For example, screenWidth 1080 and a bitmap 540 wide give a ratio of 2.0.
                val ratio = it.screenWidth / bitmap.width.toFloat()
                devicePixelRatioStateFlow.tryEmit(ratio)
            }
            // A placeholder collection marks the screen's image as missing, but the placeholder
            // bitmap is still saved below.
            if (isPlaceholder) {
                // The placeholder record runs in its own IO coroutine. Its Job is not returned, so
                // the caller's Job covers only the image save.
                sdkSession.launch(coreSdk.dispatchers.io) {
                    savePlaceholder(this@FeatureSessionReplay, screenId)
                }
            }
            return saveScreenShot(
                bitmap = bitmap,
                screenId = screenId,
                screenName = screenName,
                timeStamp = startFocusTime,
                index = index
            )
        } catch (e: Exception) {
            DXALogger.default.log("📹 FeatureSessionReplay saveScreenShot: error ${e.message}")
        }
        return null
    }

    /**
     * The work is handed to saveScreenshot on the IO dispatcher together with this instance, and
     * the launched Job is returned so callers can wait for or cancel the write.
     */
    fun saveScreenShot(
        bitmap: Bitmap,
        screenId: Long,
        screenName: String,
        timeStamp: Long,
        file: File = File(rawDir, ""),
        index: Int = 0
    ): Job = sdkSession.launch(dispatchers.io) {
        saveScreenshot(
            file,
            timeStamp,
            index,
            bitmap,
            featureSessionReplay = this@FeatureSessionReplay,
            screenId, screenName
        )
    }

    /**
     * Compresses the bitmap, encrypts it with the current session key and writes it to [file].
     */
    internal fun saveBitmap(file: File, bitmap: Bitmap) {
        // The key is looked up from the session id, lead id, account id and property id. When no
        // image quality is configured, Average is used. FileOutputStream truncates any existing
        // file, so an earlier image at the same path is replaced.
        val session = sessionDataSource.get()
        val accountId = configService.currentConfig.accountId.toString()
        val propertyId = configService.currentConfig.propertyId.toString()
        val quality = configService.currentConfig.vsImageQuality?.qualityPercent
            ?: ImageQualityLevel.Average.qualityPercent
        val format = Bitmap.CompressFormat.WEBP_LOSSY
        val stream = ByteArrayOutputStream()
        bitmap.compress(format, quality, stream)
        val encrypted = encryptor.encrypt(
            stream.toByteArray(),
            sessionKeyMemoryStore.get(session.sessionId, session.leadId, accountId, propertyId)
        )
        val outputStream = FileOutputStream(file)
        outputStream.write(encrypted)
        stream.close()
        outputStream.close()
    }

    /**
     * Only the masked-screens store is cleared; auto-masking exclusions and view types stay as
     * they are.
     */
    fun unmaskAll() {
        DXALogger.default.log("📹 FeatureSessionReplay::unmaskAll ")
        screenMaskedDataSource.clear()
    }

    /**
     * Each call builds a new shared flow in the given scope. The debounce delay is read at call
     * time, and the debounce-and-convert chain runs only while the result has a subscriber.
     */
    @FlowPreview
    fun onSharedScreenshotReceived(screenId: Long, activity: Activity, coroutineScope: CoroutineScope): SharedFlow<ScreenshotInfo> {
        return sharedFlows.screenshotsMutableSharedFlow.debounce(configService.currentConfig.vsVideoQuality.delayInMillis.toLong())
            .toBitmap(activity, screenId).shareIn(coroutineScope, SharingStarted.WhileSubscribed())

    }

    /**
     * Clearing the replay cache stops new subscribers from receiving a screenshot trigger that was
     * emitted before.
     */
    fun resetRecordings() {
        sharedFlows.screenshotsMutableSharedFlow.resetReplayCache()
    }

    /**
     * Enables the given view types for Auto Masking.
     *
     * @param viewTypes Type of view that should be masked
     */
    fun enableAutoMasking(viewTypes: List<DXAConfigurationMask>) {
        DXALogger.default.log("📹 FeatureSessionReplay::enableAutoMasking method called -> viewTypes: $viewTypes")
        autoMaskingDataSource.enableViewTypes(viewTypes)
    }

    /**
     * Disables the given view types for Auto Masking.
     *
     * @param viewTypes Type of view that should not be masked
     */
    fun disableAutoMasking(viewTypes: List<DXAConfigurationMask>) {
        DXALogger.default.log("📹 FeatureSessionReplay::disableAutoMasking method called -> viewTypes: $viewTypes")
        autoMaskingDataSource.disableViewTypes(viewTypes)
    }

    /**
     * Enables specific types of Views to be masked on current screen's level.
     *
     * @param viewTypes List of [DXAConfigurationMask]
     */
    fun setAutoMaskingForCurrentScreen(viewTypes: List<DXAConfigurationMask>) {
        DXALogger.default.log("📹 FeatureSessionReplay::setAutoMaskingForCurrentScreen method called -> viewTypes: $viewTypes")
        autoMaskingDataSource.setViewTypesForCurrentScreen(viewTypes)
    }

    /**
     * Removes the view types stored for the current screen from the auto-masking store.
     */
    fun resetAutoMaskingForScreen() {
        autoMaskingDataSource.deleteViewTypesForCurrentScreen()
    }

    /**
     * Masks the given area under the given key.
     *
     * @param key,  Key the area is stored under
     * @param rect, Rect of screen which should be masked
     */
    fun mask(key: String, rect: Rect) {
        DXALogger.default.log("📹 FeatureSessionReplay::mask method called -> key: $key | rect: $rect")

        // Areas are stored under a string key in the same store as view masks, and unmask(key)
        // removes them by that key.
        screenMaskedDataSource.put(key, rect)
    }

    /**
     * Removes the masking stored under the given key.
     *
     * @param key,  Key the masking is stored under
     */
    fun unmask(key: String) {
        DXALogger.default.log("📹 FeatureSessionReplay::unmask method called -> key: $key")
        screenMaskedDataSource.delete(key)
    }

    /**
     * The screen is looked up once, when the flow is built, not on each trigger. On each trigger
     * its child with the latest startTime is used, or else the screen itself. Triggers are dropped
     * while the root view is not laid out. distinctUntilChanged drops an image identical to the
     * previous one for the same screen id, and flowOn runs the whole chain on the main thread,
     * where the views are read.
     */
    private fun Flow<Long>.toBitmap(
        activity: Activity,
        screenId: Long
    ): Flow<ScreenshotInfo> {
        val screen = screenInfoDataSource.get(screenId)
        return this.filter { activity.window.decorView.rootView.isLaidOut }.mapNotNull { screenshotTimeStamp ->
            val screen = screen?.children?.maxByOrNull { it.startTime } ?: screen

            // A placeholder is used when analytics and recording consent is missing, recording is
            // refused for the screen, the device is under stress for screenId, the screen name is
            // null or empty, or the name is listed in dstScreenMasking.
            if (!validateCustomerConsents.acceptAnalyticsAndRecording() || !validateScreenConsents.acceptRecordingForScreen(
                    screen?.name ?: ""
                ) || monitorAppPerformance.isDeviceUnderStress(screenId) || screen?.name.isNullOrEmpty() ||
                configService.currentConfig.dstScreenMasking.contains(screen.name)
            ) {
                // When no screen was found, the placeholder carries id 0 and an empty screen name.
                ScreenshotInfo(
                    true, screen?.id ?: 0L, createPlaceholderBitmap(screenId, screen?.name ?: ""),
                    timeStamp = screenshotTimeStamp
                )
            } else {
                // A null capture makes mapNotNull drop this trigger, so nothing is emitted for it.
                takeScreenshot(activity)?.let {
                    ScreenshotInfo(false, screen.id, it, timeStamp = screenshotTimeStamp)
                }
            }
        }.map { screenshotInfo ->
            if (!screenshotInfo.isPlaceholder) {
                // Only real captures go through masking; placeholders are passed on unchanged.
                screenshotInfo.copy(screenshot = screenshotInfo.screenshot.let {
                    featureMasking.mask(activity, it)
                })
            } else {
                screenshotInfo
            }
        }.map { screenshotInfo ->
            val originalBitmap = screenshotInfo.screenshot
            // The original size is published before scaling and the scaled size after it, so the
            // two flows describe the same image.
            originalBitmapStateFlow.tryEmit(OriginalBitmap(originalBitmap.width, originalBitmap.height))
            val scaledScreenshotInfo = screenshotInfo.copy(
                screenshot = originalBitmap.scale()
            )
            scaledBitmapStateFlow.tryEmit(ScaledBitmap(scaledScreenshotInfo.screenshot.width, scaledScreenshotInfo.screenshot.height))
            scaledScreenshotInfo
        }.distinctUntilChanged { old, new ->
            old.screenId == new.screenId && new.screenshot.sameAs(old.screenshot)
        }.flowOn(Dispatchers.Main)
    }

    /**
     * Uses the SDK screenshot while the SDK is running, and falls back to drawing the root view.
     */
    private fun takeScreenshot(activity: Activity): Bitmap? {
        // The root view is drawn when the SDK isn't running, and also when the SDK screenshot
        // returns null.
        val takeScreenshotActivity = if (coreSdk.running) activity else null
        return takeScreenshotActivity?.let { screenshot.takeScreenshot(it) }
            ?: activity.window.decorView.rootView.takeScreenshot()
    }

    private fun createPlaceholderBitmap(screenId: Long, screenName: String): Bitmap {
        // These checks are read again here and passed separately, so getPlaceholderBitmap receives
        // each reason on its own rather than one combined result.
        val deviceUnderStress = monitorAppPerformance.getDeviceUnderStress(screenId)
        val acceptAnalyticsAndRecording = validateCustomerConsents.acceptAnalyticsAndRecording()
        val acceptRecordingForScreen = validateScreenConsents.acceptRecordingForScreen(screenName)
        val isScreenMasked = configService.currentConfig.dstScreenMasking.contains(screenName)
        DXALogger.default.log("Save placeholder image for screen $screenId", level = LogLevel.TESTS)
        return getPlaceholderBitmap(coreSdk.appContext,
            deviceUnderStress, acceptAnalyticsAndRecording,
            acceptRecordingForScreen,
            isScreenMasked
        )
    }
}
