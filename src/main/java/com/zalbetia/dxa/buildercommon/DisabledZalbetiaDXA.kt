/*
 * Stands in for the SDK when LazyConfigurableGraph sees an API level below 29, so calls through
 * the ZalbetiaDXA type still work on those devices. Every member writes the same info log line and
 * then returns a neutral result: nothing, an empty string, null, a default-constructed model, or
 * an already-completed Job. It keeps no state, so no call affects another and no setup order is
 * needed; each property getter builds its value anew on every read.
 */
package com.zalbetia.dxa.buildercommon

import android.app.Activity
import android.util.Log
import com.zalbetia.dxa.common.entity.DXACollection
import com.zalbetia.dxa.common.enums.CustomerConsentType
import com.zalbetia.dxa.common.internal.models.DXAConfig
import com.zalbetia.dxa.common.internal.models.ImageQualityLevel
import com.zalbetia.dxa.common.internal.models.Multiplatform
import com.zalbetia.dxa.common.internal.models.Performance
import com.zalbetia.dxa.common.internal.models.SamplingMultiplatform
import com.zalbetia.dxa.common.internal.models.SdkConfig
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOf
import okhttp3.Interceptor

internal class DisabledZalbetiaDXA : ZalbetiaDXA {
    /**
     * Screen-exclusion calls do nothing; this class records nothing, so there is nothing to
     * exclude.
     */
    override fun disableAnalyticsAndRecordingOnThisScreen() {
        Log.i("ZalbetiaDxa", "DXA is not supported for this API level.")
    }

    override fun disableRecordingOnThisScreen() {
        Log.i("ZalbetiaDxa", "DXA is not supported for this API level.")
    }

    override fun disableAnalyticsAndRecordingOnThisScreen(name: String) {
        Log.i("ZalbetiaDxa", "DXA is not supported for this API level.")
    }

    override fun disableRecordingOnThisScreen(name: String) {
        Log.i("ZalbetiaDxa", "DXA is not supported for this API level.")
    }

    /**
     * The goal name and value are dropped; nothing is queued to send later.
     */
    override fun sendGoal(goalName: String, value: Double) {
        Log.i("ZalbetiaDxa", "DXA is not supported for this API level.")
    }

    /**
     * All four sendCustomDimension overloads discard the dimension and its value, whatever the
     * value's type.
     */
    override fun sendCustomDimension(dimension: String, value: Double) {
        Log.i("ZalbetiaDxa", "DXA is not supported for this API level.")
    }

    override fun sendCustomDimension(dimension: String, value: Boolean) {
        Log.i("ZalbetiaDxa", "DXA is not supported for this API level.")
    }

    override fun sendCustomDimension(dimension: String, value: String) {
        Log.i("ZalbetiaDxa", "DXA is not supported for this API level.")
    }

    override fun sendCustomDimension(dimension: String, value: Int) {
        Log.i("ZalbetiaDxa", "DXA is not supported for this API level.")
    }

    override fun sendGoal(goalName: String) {
        Log.i("ZalbetiaDxa", "DXA is not supported for this API level.")
    }

    /**
     * Returns an empty string rather than the app's version, so callers must accept an empty
     * value.
     */
    override fun appVersion(): String {
        Log.i("ZalbetiaDxa", "DXA is not supported for this API level.")
        return ""
    }

    override fun captureURLParameters(enabled: Boolean) {
        Log.i("ZalbetiaDxa", "DXA is not supported for this API level.")
    }

    /**
     * Returns a Job that is already complete, so join() on it returns at once.
     */
    override fun startScreen(
        screenId: Long,
        screenName: String,
        startTime: Long,
        activity: Activity
    ): Job {
        Log.i("ZalbetiaDxa", "DXA is not supported for this API level.")
        // Job() makes a parentless CompletableJob, and complete() moves it straight to the
        // completed state, so isCompleted is true and a later cancel() changes nothing.
        return Job().apply { complete() }
    }

    override fun endScreen(
        screenId: Long,
        screenName: String,
        endFocusTime: Long,
        screenRecordingEndTime: Long?,
        activity: Activity
    ): Job {
        Log.i("ZalbetiaDxa", "DXA is not supported for this API level.")
        return Job().apply { complete() }
    }

    override val appVersionName: String
        get() {
            Log.i("ZalbetiaDxa", "DXA is not supported for this API level.")
            return ""
        }

    /**
     * flowOf emits a single default SdkConfig and then completes, so a collector finishes after
     * one value.
     */
    override val configFlow: Flow<SdkConfig>
        get() {
            Log.i("ZalbetiaDxa", "DXA is not supported for this API level.")
            return flowOf(SdkConfig())
        }

    override val devicePerformanceFlow: Flow<Performance>
        get() {
            Log.i("ZalbetiaDxa", "DXA is not supported for this API level.")
            // A StateFlow never completes: collectors get the default Performance and then suspend
            // until their coroutine is cancelled. A new flow is made on every read.
            return MutableStateFlow(Performance())
        }
    /**
     * Null means there is no interceptor; code that adds it to an OkHttp client has to skip it.
     */
    override val networkInterceptor: Interceptor?
        get() {
            Log.i("ZalbetiaDxa", "DXA is not supported for this API level.")
            return null
        }

    override val sampling: StateFlow<SamplingMultiplatform>
        get() {
            Log.i("ZalbetiaDxa", "DXA is not supported for this API level.")
            // Each read makes a fresh StateFlow, so every caller sees the default
            // SamplingMultiplatform and no state is shared.
            return MutableStateFlow(SamplingMultiplatform())
        }
    override val sessionId: String
        get() {
            Log.i("ZalbetiaDxa", "DXA is not supported for this API level.")
            return ""
        }

    /**
     * The callback is never invoked, so code that waits on it for a session URL gets no answer.
     */
    override fun getSessionUrl(callback: (String?) -> Unit) {
        Log.i("ZalbetiaDxa", "DXA is not supported for this API level.")
    }

    override val webViewParams: String
        get() {
            Log.i("ZalbetiaDxa", "DXA is not supported for this API level.")
            return ""
        }

    /**
     * The gestures are neither read nor stored, and the returned Job is already complete.
     */
    override fun saveGestures(gestures: List<DXACollection>): Job {
        Log.i("ZalbetiaDxa", "DXA is not supported for this API level.")
        return Job().apply { complete() }
    }

    override fun saveLog(message: String) {
        Log.i("ZalbetiaDxa", "DXA is not supported for this API level.")
    }

    /**
     * The screenshot bytes and screen fields are ignored, so no image is kept.
     */
    override fun saveScreenShot(
        screenshotByteArray: ByteArray,
        screenId: Long,
        screenName: String,
        startFocusTime: Long,
        isPlaceHolder: Boolean
    ): Job {
        Log.i("ZalbetiaDxa", "DXA is not supported for this API level.")
        return Job().apply { complete() }
    }

    override fun sdkVersion(): String {
        Log.i("ZalbetiaDxa", "DXA is not supported for this API level.")
        return ""
    }

    /**
     * Setters such as this one store nothing, so later getters still return their defaults.
     */
    override fun sendDataOverWifiOnly(enabled: Boolean) {
        Log.i("ZalbetiaDxa", "DXA is not supported for this API level.")
    }

    override fun sendError(error: String) {
        Log.i("ZalbetiaDxa", "DXA is not supported for this API level.")
    }

    override fun sendHttpError(statusCode: Int) {
        Log.i("ZalbetiaDxa", "DXA is not supported for this API level.")
    }

    override fun setConsent(type: CustomerConsentType) {
        Log.i("ZalbetiaDxa", "DXA is not supported for this API level.")
    }

    override fun setImageQuality(quality: ImageQualityLevel) {
        Log.i("ZalbetiaDxa", "DXA is not supported for this API level.")
    }

    override fun setMaskingColor(hexadecimalColor: String) {
        Log.i("ZalbetiaDxa", "DXA is not supported for this API level.")
    }

    override fun setRetention(enabled: Boolean) {
        Log.i("ZalbetiaDxa", "DXA is not supported for this API level.")
    }

    /**
     * Returns at once without suspending and gives the same default SdkConfig that configFlow
     * emits.
     */
    override suspend fun standaloneInitialize(dxaConfig: DXAConfig, platform: Multiplatform): SdkConfig {
        Log.i("ZalbetiaDxa", "DXA is not supported for this API level.")
        return SdkConfig()
    }
}
