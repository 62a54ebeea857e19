/*
 * Stands in for the Android DXA API when it cannot run: every member only writes one fixed error
 * line to the Android log and then returns a neutral value. Those values are a default SdkConfig,
 * empty strings, a null interceptor, flows that emit nothing, a default sampling state, or a Job
 * that is already cancelled. No state is kept between calls, so members can be called in any order
 * and any number of times with the same result.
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
import kotlinx.coroutines.flow.emptyFlow
import okhttp3.Interceptor

class EmptyZalbetiaDXA : ZalbetiaDXA {

    override suspend fun standaloneInitialize(dxaConfig: DXAConfig, platform: Multiplatform): SdkConfig {
        logError()
        // Suspends nowhere and returns a default-constructed SdkConfig without reading dxaConfig
        // or platform.
        return SdkConfig()
    }

    override fun sdkVersion(): String {
        logError()
        return ""
    }

    override fun appVersion(): String {
        logError()
        return ""
    }

    override fun startScreen(
        screenId: Long,
        screenName: String,
        startTime: Long,
        activity: Activity
    ): Job {
        logError()
        // A new Job with no children, once cancelled, is already complete, so a caller's join()
        // returns at once and isActive is false instead of waiting forever.
        return Job().apply { cancel() }
    }

    override fun endScreen(
        screenId: Long,
        screenName: String,
        endFocusTime: Long,
        screenRecordingEndTime: Long?,
        activity: Activity
    ): Job {
        logError()
        return Job().apply { cancel() }
    }

    override fun saveGestures(gestures: List<DXACollection>): Job {
        logError()
        return Job().apply { cancel() }
    }

    override fun saveScreenShot(
        screenshotByteArray: ByteArray,
        screenId: Long,
        screenName: String,
        startFocusTime: Long,
        isPlaceHolder: Boolean
    ): Job {
        logError()
        return Job().apply { cancel() }
    }

    override fun sendCustomDimension(dimension: String, value: String) {
        logError()
    }

    override fun sendCustomDimension(dimension: String, value: Double) {
        logError()
    }

    override fun sendCustomDimension(dimension: String, value: Boolean) {
        logError()
    }

    override fun sendCustomDimension(dimension: String, value: Int) {
        logError()
    }

    override fun sendGoal(goalName: String) {
        logError()
    }

    override fun sendGoal(goalName: String, value: Double) {
        logError()
    }

    override fun sendError(error: String) {
        logError()
    }

    override fun sendHttpError(statusCode: Int) {
        logError()
    }

    override fun setConsent(type: CustomerConsentType) {
        logError()
    }

    override fun setImageQuality(quality: ImageQualityLevel) {
        logError()
    }

    override fun setMaskingColor(hexadecimalColor: String) {
        logError()
    }

    override fun setRetention(enabled: Boolean) {
        logError()
    }

    override fun sendDataOverWifiOnly(enabled: Boolean) {
        logError()
    }

    override fun disableAnalyticsAndRecordingOnThisScreen(name: String) {
        logError()
    }

    override fun disableAnalyticsAndRecordingOnThisScreen() {
        logError()
    }

    override fun disableRecordingOnThisScreen(name: String) {
        logError()
    }

    override fun disableRecordingOnThisScreen() {
        logError()
    }

    override fun saveLog(message: String) {
        logError()
    }

    override val networkInterceptor: Interceptor?
        get() {
            logError()
            // Callers that add this to an OkHttp client must check for null and skip it.
            return null
        }

    override val webViewParams: String
        get() {
            logError()
            return ""
        }

    override fun getSessionUrl(callback: (String?) -> Unit) {
        // The callback is dropped and never invoked, so code that waits for the session URL here
        // will get no answer.
        logError()
    }

    override val appVersionName: String
        get() {
            logError()
            return ""
        }

    override val configFlow: Flow<SdkConfig>
        get() {
            logError()
            // emptyFlow completes at once with no emission, so a collect loop ends immediately and
            // first() throws NoSuchElementException.
            return emptyFlow()
        }

    override val devicePerformanceFlow: Flow<Performance>
        get() {
            logError()
            return emptyFlow()
        }

    override val sampling: StateFlow<SamplingMultiplatform>
        get() {
            logError()
            // A fresh MutableStateFlow is built on each read, so a value written through one read
            // is not seen by the next; each read starts from SamplingMultiplatform().
            return MutableStateFlow(SamplingMultiplatform())
        }

    override val sessionId: String
        get() {
            logError()
            return ""
        }

    override fun captureURLParameters(enabled: Boolean) {
        logError()
    }

    private fun logError() {
        // Every member calls this with the same tag and text, so the log shows that the SDK is
        // stopped but not which call was made.
        Log.e("ZalbetiaDXA", "DXA is stopped by critical error!")
    }
}
