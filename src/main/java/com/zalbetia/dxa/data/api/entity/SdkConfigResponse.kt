/*
 * Maps a JSON configuration payload onto one value of read-only properties that
 * kotlinx.serialization decodes. Each JSON key is the serial name where one is given and the
 * property name otherwise, as with analysisSessFlags. Keys that the class does not declare are
 * skipped rather than rejected. The integrations field holds a nested decoded type, so that type
 * must be serializable too.
 */
package com.zalbetia.dxa.data.api.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonIgnoreUnknownKeys

/**
 * Eleven fields have no default, daIpHandling through dstBufferDuration, so decoding fails with a
 * SerializationException if any of their keys is missing. Every other field falls back to its
 * default when its key is absent: a payload without vs_screenshotMaxCount yields 500, and one
 * without msc_allowBridgeCommunication yields true. JsonIgnoreUnknownKeys allows unknown keys for
 * this class even when the Json instance is strict. curTime and integrations stay null when
 * absent, so readers must handle null.
 */
@Serializable
@JsonIgnoreUnknownKeys
internal data class SdkConfigResponse(
    @SerialName("da_ipHandling") val daIpHandling : Int,
    @SerialName("da_sessCookieFlags") val daSessCookieFlags : Long,
    @SerialName("da_leadCookieFlags") val daLeadCookieFlags : Long,
    val analysisSessFlags : Long,
    val analysisLeadFlags : Long,
    val replaySessFlags : Long,
    val replayLeadFlags : Long,
    @SerialName("da_experienceDataSampleMethod") val daExperienceDataSampleMethod : Long,
    @SerialName("da_analysisDataSampleMethod") val daAnalysisDataSampleMethod : Long,
    @SerialName("da_replayDataSampleMethod") val daReplayDataSampleMethod : Long,
    @SerialName("dst_bufferDuration") val dstBufferDuration : Int,
    @SerialName("dst_disableScreenTracking") val dstDisableScreenTracking : List<String> = emptyList(),
    @SerialName("dst_screenMasking") val dstScreenMasking : List<String> = emptyList(),
    @SerialName("vs_imageQuality") val vsImageQuality : Int = 2,
    @SerialName("vs_videoQuality") val vsVideoQuality : Int = 2,
    @SerialName("vs_screenMaxDuration") val vsScreenMaxDuration : Int = 5,
    @SerialName("vs_screenshotMaxCount") val vsScreenshotMaxCount : Int = 500,
    @SerialName("da_sessionTimeout") val daSessionTimeout : Int = 30,
    @SerialName("m_maskingColor") val mMaskingColor : String = "#808080",
    @SerialName("m_maskPadding") val mMaskPadding : Int = 0,
    @SerialName("da_showLocalLogs") val daShowLocalLogs : Boolean = false,
    @SerialName("da_allowLogs") val daAllowLogs : Boolean = false,
    @SerialName("vc_blockedAndroidSDKVersions") val vcBlockedAndroidSDKVersions : List<String> = emptyList(),
    @SerialName("vc_blockedAndroidAppVersions") val vcBlockedAndroidAppVersions : List<String> = emptyList(),
    @SerialName("msc_keepVideoData") val mscKeepVideoData : Boolean = false,
    @SerialName("msc_maxMemoryUsage") val mscMaxMemoryUsage : Int = 50,
    @SerialName("msc_maxCPUUsage") val mscMaxCPUUsage : Int = 70,
    @SerialName("msc_useRealmKey") val mscUseRealmKey : String = "",
    @SerialName("msc_enableAnalytics") val mscEnableAnalytics : Boolean = false,
    @SerialName("msc_overrideUserConfigs") val mscOverrideUserConfigs : Boolean = false,
    @SerialName("vc_blockedFlutterSDKVersions") val vcBlockedFlutterSDKVersions : List<String> = emptyList(),
    @SerialName("vc_blockedFlutterAppVersions") val vcBlockedFlutterAppVersions : List<String> = emptyList(),
    @SerialName("vc_blockedReactNativeSDKVersions") val vcBlockedReactNativeSDKVersions : List<String> = emptyList(),
    @SerialName("vc_blockedReactNativeAppVersions") val vcBlockedReactNativeAppVersions : List<String> = emptyList(),
    @SerialName("msc_allowBridgeCommunication") val mscAllowBridgeCommunication : Boolean = true,
    val curTime : Long? = null,
    val integrations : IntegrationsResponse? = null
)
