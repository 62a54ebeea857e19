/*
 * Fetches the SDK configuration from the server through DxaApi and converts the response into an
 * SdkConfig. get checks the ids and calls fetchConfigWithRetry, which turns each failure into
 * DxaHttpResult.Unexpected so RetryPolicy decides whether to wait and try again. get then builds
 * the SdkConfig, mapping each zalbetia integration through toZalbetiaIntegration. A fetch that
 * gives up yields null instead of an exception, and the class keeps no state besides the API.
 */
package com.zalbetia.dxa.data.datasource.impl.sdkconfig

import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.internal.models.Customer
import com.zalbetia.dxa.common.internal.models.Integrations
import com.zalbetia.dxa.common.internal.models.ZalbetiaIntegration
import com.zalbetia.dxa.common.internal.models.SdkConfig
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.data.DxaHttpResult
import com.zalbetia.dxa.data.api.DxaApi
import com.zalbetia.dxa.data.api.RetryPolicy
import com.zalbetia.dxa.data.api.entity.DFSubmitData
import com.zalbetia.dxa.data.api.entity.ZalbetiaIntegrationResponse
import com.zalbetia.dxa.data.api.entity.SdkConfigResponse
import com.zalbetia.dxa.data.api.entity.UnknownData
import com.zalbetia.dxa.data.datasource.SdkConfigDataSource
import com.zalbetia.dxa.data.getResult

import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException

import kotlinx.coroutines.delay

internal class SdkConfigRemoteDataSource(
    private val dxaApi: DxaApi,
) : SdkConfigDataSource {

    /**
     * Makes up to SdkConfig().maxRetryingTimes attempts, taking the limit and the delay from a
     * fresh default SdkConfig rather than from any config already loaded. It returns the response
     * on the first expected result. It returns null as soon as RetryPolicy rejects a code, and
     * null after the last attempt. If maxRetryingTimes is zero or less, the range is empty and
     * null comes back without any request.
     */
    private suspend fun fetchConfigWithRetry(accountId: Long, propertyId: Long): SdkConfigResponse? {
        val customer = Customer(accountId, propertyId)
        for (i in 1..SdkConfig().maxRetryingTimes) {
            // Network and parsing failures are turned into an unexpected result so they go through the retry policy
            val res = try {
                getResult(dxaApi.getSdkConfig(customer.accountId, customer.propertyId))
            } catch (e: IOException) {
                // localizedMessage may be null, hence the fallback text.
                DxaHttpResult.Unexpected(message = e.localizedMessage ?: "Error")
            } catch (e: CancellationException) {
                // This rethrow comes before the Throwable catch, so a cancelled coroutine stops
                // instead of being counted as a failed attempt and retried.
                throw e
            } catch (e: Throwable) {
                DxaHttpResult.Unexpected(message = e.localizedMessage ?: "Error")
            }
            when (res) {
                is DxaHttpResult.Expected<SdkConfigResponse?> -> {
                    DXALogger.default.log("⚙️ Pulled new SdkConfig:  ${res.result}")
                    // res.result may itself be null, and get treats that the same as a failed
                    // fetch.
                    return res.result
                }
                is DxaHttpResult.Unexpected -> {
                    DXALogger.default.log("⚙️ ERROR! on get config: ${res.code} ${res.message}")
                    if (RetryPolicy.shouldRetry(res.code)) {
                        DXALogger.default.log("⚙️ Retrying app.session(SdkConfig) call, attempt:$i")
                    } else {
                        DXALogger.default.log("⚙️ No retry, did attempts:$i")
                        return null
                    }
                    // The wait also follows the last failed attempt. For example, with 3 attempts
                    // and a 2-second delay, a fetch that always fails with retryable codes sleeps
                    // three times, about 6 seconds, before returning null.
                    delay(TimeUnit.SECONDS.toMillis(SdkConfig().retryingDelaySeconds.toLong()))
                }
            }
        }
        return null
    }

    /**
     * Chooses by the type of eventData. Form submission data becomes FormSubmission and keeps only
     * the names of its form fields. UnknownData is logged and becomes Unsupported. The when is an
     * expression with no else branch, so any new eventData type needs its own branch here.
     */
    private fun toZalbetiaIntegration(response: ZalbetiaIntegrationResponse): ZalbetiaIntegration {
        return when (val eventData = response.eventData) {
            is UnknownData -> {
                DXALogger.default.log("⚙️Unsupported event received: $response, need to parse it")
                ZalbetiaIntegration.Unsupported
            }
            is DFSubmitData -> {
                ZalbetiaIntegration.FormSubmission(
                    name = response.name,
                    eventName = response.eventName,
                    uuid = eventData.uuid,
                    formId = eventData.formId,
                    formType = eventData.formType,
                    formFields = eventData.formFields.map { it.name },
                )
            }
        }
    }

    override suspend fun get(accountId: Long?, propertyId: Long?): SdkConfig? {
        // Unlike the database and memory sources, which ignore the ids, this source needs both. A
        // missing id throws IllegalArgumentException instead of returning null.
        if (accountId == null || propertyId == null) {
            throw IllegalArgumentException("SdkConfigRemoteDataSource::get Account and property id must be provided.")
        }
        DXALogger.default.log("⚙️ Pulling config from server.")
        // Exhausted retries, a non-retryable code and a null body all end here as null.
        val remoteResponse = fetchConfigWithRetry(accountId, propertyId) ?: run {
            DXALogger.default.log("⚙️ Config, Error getting updated config from server..")
            return null
        }
        // The raw response is logged at the TESTS level, apart from the default-level messages
        // above.
        DXALogger.default.log("$remoteResponse", level = LogLevel.TESTS)
        // Account and property ids come from the arguments, not the response. Quality levels,
        // screen duration, screenshot count, session timeout and masking colour pass through
        // helpers; the other fields are copied as received. A missing integrations block or
        // zalbetia list stays null.
        return SdkConfig(
            accountId = accountId,
            propertyId = propertyId,

            ipHandling = remoteResponse.daIpHandling,

            daSessCookieFlags = remoteResponse.daSessCookieFlags,
            daLeadCookieFlags = remoteResponse.daLeadCookieFlags,
            analysisSessFlags = remoteResponse.analysisSessFlags,
            analysisLeadFlags = remoteResponse.analysisLeadFlags,
            replaySessFlags = remoteResponse.replaySessFlags,
            replayLeadFlags = remoteResponse.replayLeadFlags,

            daExperienceDataSampleMethod = remoteResponse.daExperienceDataSampleMethod,
            daAnalysisDataSampleMethod = remoteResponse.daAnalysisDataSampleMethod,
            daReplayDataSampleMethod = remoteResponse.daReplayDataSampleMethod,

            dstScreenMasking = remoteResponse.dstScreenMasking,
            dstBufferDuration = remoteResponse.dstBufferDuration,
            dstDisableScreenTracking = remoteResponse.dstDisableScreenTracking,

            vsImageQuality = remoteResponse.vsImageQuality.toImageQualityLevel(),
            vsVideoQuality = remoteResponse.vsVideoQuality.toVideoQualityLevel(),
            vsScreenMaxDuration = remoteResponse.vsScreenMaxDuration.normalizeMaxScreenDuration(),
            vsScreenshotMaxCount = remoteResponse.vsScreenshotMaxCount.normalise(screenshotMaxCountRange),
            daSessionTimeout = remoteResponse.daSessionTimeout.normalise(sessionTimeOutRange),
            mMaskingColor = remoteResponse.mMaskingColor.normalizeColor(),
            mMaskPadding = remoteResponse.mMaskPadding,
            daShowLocalLogs = remoteResponse.daShowLocalLogs,
            daAllowLogs = remoteResponse.daAllowLogs,
            vcBlockedAndroidSDKVersions = remoteResponse.vcBlockedAndroidSDKVersions,
            vcBlockedAndroidAppVersions = remoteResponse.vcBlockedAndroidAppVersions,
            mscKeepVideoData = remoteResponse.mscKeepVideoData,
            mscMaxMemoryUsage = remoteResponse.mscMaxMemoryUsage,
            mscMaxCPUUsage = remoteResponse.mscMaxCPUUsage,
            mscUseRealmKey = remoteResponse.mscUseRealmKey,
            mscEnableAnalytics = remoteResponse.mscEnableAnalytics,
            mscOverrideUserConfigs = remoteResponse.mscOverrideUserConfigs,
            vcBlockedFlutterSDKVersions = remoteResponse.vcBlockedFlutterSDKVersions,
            vcBlockedFlutterAppVersions = remoteResponse.vcBlockedFlutterAppVersions,
            vcBlockedReactNativeSDKVersions = remoteResponse.vcBlockedReactNativeSDKVersions,
            vcBlockedReactNativeAppVersions = remoteResponse.vcBlockedReactNativeAppVersions,
            allowBridgeCommunication = remoteResponse.mscAllowBridgeCommunication,
            serverSessionTime = remoteResponse.curTime,
            integrations = remoteResponse.integrations?.let { i ->
                Integrations(
                    zalbetia = i.zalbetia?.map { toZalbetiaIntegration(it) },
                )
            }
        )
    }

    /**
     * save always throws UnsupportedOperationException, so a caller storing a fetched config has
     * to use another SdkConfigDataSource.
     */
    override suspend fun save(sdkConfig: SdkConfig): SdkConfig {
        throw UnsupportedOperationException("SdkConfigRemoteDataSource::save Remote data source does not support saving.")
    }
}
