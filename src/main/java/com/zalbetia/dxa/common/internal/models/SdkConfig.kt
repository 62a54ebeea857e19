/*
 * Holds the SDK's configuration as a single data class in which every property has a default, so a
 * caller can build one from only the values it wants to change and get equality, hashing and
 * copy() across all of them. Sampling choices are kept as the raw Long values of their enums
 * rather than as the enum types. Nullable properties such as logLevel, vsImageQuality,
 * mMaskingColor, serverSessionTime and integrations default to null, which stands for "not set".
 */
package com.zalbetia.dxa.common.internal.models

import com.zalbetia.dxa.common.enums.CustomerConsentType
import com.zalbetia.dxa.common.enums.DXAConfigurationMask
import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.enums.SamplingFlag
import com.zalbetia.dxa.common.enums.SamplingMethod

/**
 * Only logLevel and enhancedLogsEnabled are var and can change on an existing instance; changing
 * any other field means making a new instance with copy(). The account and property IDs default to
 * -1. All six session and lead flag fields default to SamplingFlag.SERVER_DECISION, and all three
 * sample methods default to SamplingMethod.RANDOM. The maxFilesTimeToLiveMillis default is
 * 1,296,000,000 ms, which is 1,296,000 s or 15 days. Views are auto-masked as WEB_VIEW and
 * EDIT_TEXT unless a different list is passed.
 */
data class SdkConfig(
    val accountId: Long = -1,
    val propertyId: Long = -1,
    var logLevel: LogLevel? = null,
    var enhancedLogsEnabled: Boolean = false,
    val userConsents: CustomerConsentType = CustomerConsentType.NONE,
    val autoMaskedViews: List<DXAConfigurationMask> = listOf(
        DXAConfigurationMask.WEB_VIEW,
        DXAConfigurationMask.EDIT_TEXT
    ),
    val mobileDataEnable: Boolean = true,
    val crashReporterEnabled: Boolean = true,
    val networkAnalyticsEnabled: Boolean = false,
    val imagesLocalPath: String = "",
    val performanceFrequencyInMillis: Int = 5,
    val maxRetryingTimes: Int = 5,
    val retryingDelaySeconds: Int = 3,
    val ipHandling: Int = 0,
    val shouldCaptureQueryParams: Boolean = true,
    val daSessCookieFlags: Long = SamplingFlag.SERVER_DECISION.value,
    val daLeadCookieFlags: Long = SamplingFlag.SERVER_DECISION.value,
    val analysisSessFlags: Long = SamplingFlag.SERVER_DECISION.value,
    val analysisLeadFlags: Long = SamplingFlag.SERVER_DECISION.value,
    val replaySessFlags: Long = SamplingFlag.SERVER_DECISION.value,
    val replayLeadFlags: Long = SamplingFlag.SERVER_DECISION.value,
    val daExperienceDataSampleMethod: Long = SamplingMethod.RANDOM.value,
    val daAnalysisDataSampleMethod: Long = SamplingMethod.RANDOM.value,
    val daReplayDataSampleMethod: Long = SamplingMethod.RANDOM.value,
    val dstBufferDuration: Int = 5,
    val dstDisableScreenTracking: List<String> = emptyList(),
    val dstScreenMasking: List<String> = emptyList(),
    val vsImageQuality: ImageQualityLevel? = null,
    val vsVideoQuality: VideoQualityLevel = VideoQualityLevel.Average,
    val vsScreenMaxDuration: Int = 5,
    val vsScreenshotMaxCount: Int = 500,
    val daSessionTimeout: Int = 30,
    val mMaskingColor: Int? = null,
    val mMaskPadding: Int = 0,
    val daShowLocalLogs: Boolean = false,
    val daAllowLogs: Boolean = false,
    val vcBlockedAndroidSDKVersions: List<String> = emptyList(),
    val vcBlockedAndroidAppVersions: List<String> = emptyList(),
    val mscKeepVideoData: Boolean = false,
    val mscMaxMemoryUsage: Int = 50,
    val mscMaxCPUUsage: Int = 70,
    val mscUseRealmKey: String = "",
    val mscEnableAnalytics: Boolean = false,
    val mscOverrideUserConfigs: Boolean = false,
    val vcBlockedFlutterSDKVersions: List<String> = emptyList(),
    val vcBlockedFlutterAppVersions: List<String> = emptyList(),
    val vcBlockedReactNativeSDKVersions: List<String> = emptyList(),
    val vcBlockedReactNativeAppVersions: List<String> = emptyList(),
    val maxFilesTimeToLiveMillis: Long = 1296000000,
    val recordingsPath: String = "recordings",
    val allowBridgeCommunication: Boolean = true,
    val serverSessionTime: Long? = null,
    val integrations: Integrations?=null
)
