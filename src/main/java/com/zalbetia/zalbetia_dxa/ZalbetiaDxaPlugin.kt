/*
 * Bridges Dart calls arriving through ZalbetiaDxaNativeApiPigeon to the ZalbetiaDXA instance.
 * Attaching to the engine fetches the SDK for the application context and then registers this
 * object as handler; detaching unregisters it. The activity callbacks keep the activity field
 * current, and screen calls read it at call time. Calls that do work return a Job, and reply turns
 * its completion into the Dart answer. initialize instead runs its call in a private coroutine
 * scope and answers from there.
 */
package com.zalbetia.zalbetia_dxa

import android.app.Activity
import com.zalbetia.dxa.DXA
import com.zalbetia.dxa.buildercommon.ZalbetiaDXA
import com.zalbetia.dxa.common.entity.DXACollectionTouchEnd
import com.zalbetia.dxa.common.entity.DXACollectionTouchMove
import com.zalbetia.dxa.common.entity.DXACollectionTouchStart
import com.zalbetia.dxa.common.entity.TouchEvent
import com.zalbetia.dxa.common.enums.CustomerConsentType
import com.zalbetia.dxa.common.enums.PlatformType
import com.zalbetia.dxa.common.internal.models.Customer
import com.zalbetia.dxa.common.internal.models.DXAConfig
import com.zalbetia.dxa.common.internal.models.Multiplatform
import com.zalbetia.dxa.common.internal.models.SdkConfig
import com.zalbetia.dxa.data.datasource.impl.sdkconfig.toImageQualityLevel
import com.zalbetia.zalbetia_dxa.Messages.EndScreenMessagePigeon
import com.zalbetia.zalbetia_dxa.Messages.LiveConfigurationFromInitializePigeon
import com.zalbetia.zalbetia_dxa.Messages.ScreenshotMessagePigeon
import com.zalbetia.zalbetia_dxa.Messages.SessionMessagePigeon
import com.zalbetia.zalbetia_dxa.Messages.StartScreenMessagePigeon
import com.zalbetia.zalbetia_dxa.Messages.TouchEventNativeClassPigeon
import com.zalbetia.zalbetia_dxa.Messages.ZalbetiaDxaNativeApiPigeon
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The analytics SDK's Flutter plugin: each pigeon call from Dart goes to the SDK call it names.
 * Screen calls need the activity the engine is attached to.
 */
class ZalbetiaDxaPlugin : FlutterPlugin, ActivityAware, ZalbetiaDxaNativeApiPigeon {
    /**
     * Assigned in onAttachedToEngine before the handlers are registered, so no Dart call can reach
     * it unset.
     */
    private lateinit var sdk: ZalbetiaDXA
    private var activity: Activity? = null
    /**
     * SupervisorJob keeps one failed child from cancelling the scope, and Dispatchers.Default
     * keeps initialize off the platform thread that delivers channel calls.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        sdk = DXA.getInstance(binding.applicationContext)
        ZalbetiaDxaNativeApiPigeon.setUp(binding.binaryMessenger, this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Passing null unregisters the handlers of this API on that messenger.
        ZalbetiaDxaNativeApiPigeon.setUp(binding.binaryMessenger, null)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    /**
     * The activity is dropped while it is recreated; onReattachedToActivityForConfigChanges
     * supplies the new one.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        activity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivity() {
        activity = null
    }

    override fun initialize(
        session: SessionMessagePigeon,
        result: Messages.Result<LiveConfigurationFromInitializePigeon>
    ) {
        // Built on the calling thread from the Dart session. Consent codes go through
        // toConsentType, so an unknown code starts with no consent.
        val config = DXAConfig(
            customer = Customer(session.account, session.property),
            customerConsent = session.consents.toConsentType(),
            crashReporterEnabled = session.crashReporterEnabled,
            mobileDataEnabled = session.mobileDataEnabled,
            enhancedLogsEnabled = session.enhancedLogs,
        )
        scope.launch {
            try {
                // Any Exception from initialization becomes a Dart error, so the result is
                // answered once on either path.
                val sdkConfig = sdk.standaloneInitialize(config, Multiplatform(PlatformType.FLUTTER, session.version))
                result.success(liveConfiguration(sdkConfig))
            } catch (error: Exception) {
                result.error(error)
            }
        }
    }

    /**
     * Copies the live settings Dart needs. The masking color keeps only its low 24 bits and is
     * printed as six upper-case hex digits, so 0xFF336699 becomes "#336699" and the alpha byte is
     * lost; a null color stays null. Quality levels widen to Long, and the Android SDK block list
     * fills the native-version field. App and SDK versions come from the SDK instance.
     */
    private fun liveConfiguration(config: SdkConfig) =
        LiveConfigurationFromInitializePigeon.Builder()
            .setOverrideUserConfig(config.mscOverrideUserConfigs)
            .setBlockedFlutterSDKVersions(config.vcBlockedFlutterSDKVersions)
            .setBlockedFlutterAppVersions(config.vcBlockedFlutterAppVersions)
            .setBlockedNativeSDKVersions(config.vcBlockedAndroidSDKVersions)
            .setMaskingColor(config.mMaskingColor?.let { String.format("#%06X", it and 0xFFFFFF) })
            .setShowLocalLogs(config.daShowLocalLogs)
            .setAllowLocalLogs(config.daAllowLogs)
            .setImageQualityType(config.vsImageQuality?.level?.toLong())
            .setVideoQualityType(config.vsVideoQuality.level.toLong())
            .setDisableScreenTracking(config.dstDisableScreenTracking)
            .setScreensMasking(config.dstScreenMasking)
            .setAppVersion(sdk.appVersion())
            .setNativeSDKVersion(sdk.sdkVersion())
            .build()

    override fun startScreen(message: StartScreenMessagePigeon, result: Messages.VoidResult) {
        // With no activity, the error reply is sent and the function returns, so the SDK is never
        // asked to start a screen without one.
        val activity = activity ?: return result.error(noActivity())
        // The SDK call returns a Job; reply answers Dart when that Job finishes rather than when
        // it is launched.
        sdk.startScreen(message.screenId, message.screenName, message.startTime, activity).reply(result)
    }

    override fun endScreen(message: EndScreenMessagePigeon, result: Messages.VoidResult) {
        val activity = activity ?: return result.error(noActivity())
        sdk.endScreen(message.screenId, message.screenName, message.endTime, message.screenRecordingEndTime, activity)
            .reply(result)
    }

    /**
     * Same mapping as initialize, so codes other than 1 and 2 set consent to NONE.
     */
    override fun setConsents(consents: Long) = sdk.setConsent(consents.toConsentType())

    override fun saveScreenshot(message: ScreenshotMessagePigeon, result: Messages.VoidResult) {
        sdk.saveScreenShot(
            message.screenshotData, message.screenId, message.screenName, message.startFocusTime, message.isPlaceholder
        ).reply(result)
    }

    /**
     * The value type of each message class picks the matching sendCustomDimension overload; the
     * three methods differ only in that.
     */
    override fun sendDimensionWithString(message: Messages.DimensionStringMessagePigeon) =
        sdk.sendCustomDimension(message.dimensionName, message.value)

    override fun sendDimensionWithNumber(message: Messages.DimensionNumberMessagePigeon) =
        sdk.sendCustomDimension(message.dimensionName, message.value)

    override fun sendDimensionWithBool(message: Messages.DimensionBoolMessagePigeon) =
        sdk.sendCustomDimension(message.dimensionName, message.value)

    override fun sendGoal(message: Messages.GoalMessagePigeon) {
        val value = message.value
        // An absent value calls the one-argument overload instead of passing null through.
        if (value == null) sdk.sendGoal(message.goal) else sdk.sendGoal(message.goal, value)
    }

    override fun sendError(message: String) = sdk.sendError(message)

    override fun sendDataOverWifiOnly(data: Boolean) = sdk.sendDataOverWifiOnly(data)

    /**
     * toInt keeps the low 32 bits, so a status such as 404 passes unchanged.
     */
    override fun sendHttpError(message: Long) = sdk.sendHttpError(message.toInt())

    /**
     * Dart sends the level as a Long; it is narrowed to Int before toImageQualityLevel.
     */
    override fun sendImageQuality(quality: Long) = sdk.setImageQuality(quality.toInt().toImageQualityLevel())

    override fun setRetention(isRecording: Boolean) = sdk.setRetention(isRecording)

    override fun saveLog(log: String) = sdk.saveLog(log)

    /** Each event's t is its phase: 0 begin, 1 move, 2 end. */
    override fun sendTouchEvents(events: List<TouchEventNativeClassPigeon>, result: Messages.VoidResult) {
        // mapNotNull drops any event whose phase is not 0, 1 or 2, so an unknown phase is skipped
        // instead of failing the batch. Coordinates and force go through toInt. The optional
        // offsets and scroll ids stay null when their getters return null.
        val gestures = events.mapNotNull { event ->
            val touches = event.d.map {
                TouchEvent(
                    x = it.x.toInt(),
                    y = it.y.toInt(),
                    offsetX = it.getOX()?.toInt(),
                    offsetY = it.getOY()?.toInt(),
                    clickForce = it.cf.toInt(),
                    scrollId = it.getSID()?.toInt(),
                    parentScrollId = it.getPID()?.toInt(),
                )
            }
            when (event.t) {
                0L -> DXACollectionTouchStart(d = touches, o = event.o)
                1L -> DXACollectionTouchMove(d = touches, o = event.o)
                2L -> DXACollectionTouchEnd(d = touches, o = event.o)
                else -> null
            }
        }
        // The converted gestures are saved as one batch, and Dart is answered when saving
        // finishes.
        sdk.saveGestures(gestures).reply(result)
    }

    /**
     * Replies at once with the SDK's current value, without using the coroutine scope;
     * getSessionId below does the same.
     */
    override fun getWebViewProperties(result: Messages.Result<String>) = result.success(sdk.webViewParams)

    override fun getSessionId(result: Messages.Result<String>) = result.success(sdk.sessionId)

    /** The SDK calls back again on later configurations; Dart gets the first answer only. */
    override fun getSessionUrl(result: Messages.Result<String>) {
        // compareAndSet lets only the first callback reply, even if a later one runs on another
        // thread; a null url is sent as an empty string.
        val replied = AtomicBoolean(false)
        sdk.getSessionUrl { url -> if (replied.compareAndSet(false, true)) result.success(url.orEmpty()) }
    }

    private fun Job.reply(result: Messages.VoidResult) {
        // invokeOnCompletion passes null on normal completion and otherwise the cancellation or
        // failure cause, which becomes the Dart error. The handler runs on whichever thread
        // completes the job.
        invokeOnCompletion { error -> if (error == null) result.success() else result.error(error) }
    }

    /**
     * The code no-activity lets Dart tell a missing activity apart from an SDK failure.
     */
    private fun noActivity() = Messages.FlutterError("no-activity", "No activity is attached", null)

    /** Dart's consent values: 0 none, 1 analytics, 2 analytics and recording. */
    private fun Long.toConsentType() = when (this) {
        // Any other code, e.g. 3 or -1, falls through to NONE.
        1L -> CustomerConsentType.ANALYTICS
        2L -> CustomerConsentType.ANALYTICS_AND_RECORDING
        else -> CustomerConsentType.NONE
    }
}
