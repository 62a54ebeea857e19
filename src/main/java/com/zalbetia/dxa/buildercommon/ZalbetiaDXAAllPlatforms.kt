package com.zalbetia.dxa.buildercommon

import com.zalbetia.dxa.common.enums.CustomerConsentType
import com.zalbetia.dxa.common.internal.models.ImageQualityLevel
import okhttp3.Interceptor

/**
 * Members shared by every platform build. ZalbetiaDXA adds the Android-only members that take an
 * Activity or return a Job. None of these members return a Job, so callers have no handle to wait
 * on or cancel. EmptyZalbetiaDXA implements every member here by logging an error. In that case
 * sessionId and webViewParams are empty strings, networkInterceptor is null, and getSessionUrl
 * never calls its callback. Callers must cope with each of these results. Even a real
 * implementation may pass null to the getSessionUrl callback, so callers must handle a null URL.
 * Implementations must supply all four sendCustomDimension overloads and both sendGoal overloads.
 */
interface ZalbetiaDXAAllPlatforms {

  /**
   * Controls whether the URL query string is included when capturing the
   * URL of a user.
   *
   * @param enabled Whether to include the full URL with query strings in the
   *   capture user URL, or to not include the query strings.
   */
  fun captureURLParameters(enabled: Boolean)

  /**
   * Disables analytics and screen recording on the current screen only. This API may be used for
   * screens that include sensitive data and should not be recorded.
   *
   * @param name The screen name.
   */
  fun disableAnalyticsAndRecordingOnThisScreen(name: String)

  /**
   * Disables analytics and screen recording on the current screen only. This API may be used for
   * screens that include sensitive data and should not be recorded.
   *
   */
  fun disableAnalyticsAndRecordingOnThisScreen()

  /**
   * Disables screen recording on the current screen only, but not analytics.
   *
   * @param name The screen name.
   */
  fun disableRecordingOnThisScreen(name: String)

  /**
   * Disables screen recording on the current screen only, but not analytics.
   *
   */
  fun disableRecordingOnThisScreen()

  /**
   * Send a user-defined custom dimension.
   *
   * @param dimension The dimension's name.
   * @param value The dimension's value.
   */
  fun sendCustomDimension(dimension: String, value: String)

  /**
   * Send a user-defined custom dimension.
   *
   * @param dimension The dimension's name.
   * @param value The dimension's value.
   */
  fun sendCustomDimension(dimension: String, value: Double)

  /**
   * Send a user-defined custom dimension.
   *
   * @param dimension The dimension's name.
   * @param value The dimension's value.
   */
  fun sendCustomDimension(dimension: String, value: Boolean)

  /**
   * Send a user-defined custom dimension.
   *
   * @param dimension The dimension's name.
   * @param value The dimension's value.
   */
  fun sendCustomDimension(dimension: String, value: Int)

  /**
   * Submit a goal.
   *
   * @param goalName The goal's name.
   */
  fun sendGoal(goalName: String)

  /**
   * Submit a goal.
   *
   * @param goalName The goal's name.
   * @param value The goal's value.
   */
  fun sendGoal(goalName: String, value: Double)

  /**
   * Submit an error.
   *
   * @param error The error.
   */
  fun sendError(error: String)

  /**
   * Submit an HTTP Error.
   * @param statusCode The HTTP status code.
   */
  fun sendHttpError(statusCode: Int)

  /**
   * Update the customer consent type after its value is changed.
   * @param type The new consent type.
   */
  fun setConsent(type: CustomerConsentType)

  /**
   * Set a new image quality value.
   *
   * @param quality The new image quality value.
   */
  fun setImageQuality(quality: ImageQualityLevel)

  /**
   * Set the color for masking any screen element with the hexadecimal color specified by
   * hexadecimalColor.
   *
   * @param hexadecimalColor The hexadecimal color.
   */
  fun setMaskingColor(hexadecimalColor: String)

  /**
   * Enable or disable extended data retention.
   *
   * @param enabled Whether to enable data retention.
   */
  fun setRetention(enabled: Boolean)

  /**
   * Whether to send data only over Wifi.
   *
   * @param enabled Whether to send data over Wifi only.
   */
  fun sendDataOverWifiOnly(enabled: Boolean)

  /**
   * Get the current session ID.
   *
   * @return The current session ID.
   */
  val sessionId: String

  /**
   * Get the network interceptor.
   *
   * @return The network interceptor.
   */
  val networkInterceptor: Interceptor?
  /**
   * Get a call-back that is executed when the SDK provides a URL to access the current session's
   * screen recording.
   *
   * @param callback The callback to execute once the URL is available.
   */
  fun getSessionUrl(callback: (String?) -> Unit)

  /**
   * String of WebView parameters.
   */
  val webViewParams: String

  /**
   * Save a log message.
   *
   * @param message The message.
   */
  fun saveLog(message: String)
}
