/*
 * Sends a Double-valued custom dimension when the user's consents and the current screen both
 * accept analytics. The dimension is stamped with the time the job runs. Failures are logged at
 * developer level and swallowed.
 */
package com.zalbetia.dxa.buildercommon

import com.zalbetia.dxa.common.entity.CustomDimensionDouble
import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.extensions.acceptAnalytics
import com.zalbetia.dxa.common.log.DXALogger
import java.util.Date

internal class SendDoubleCustomDimensionJob(
  private val impl: ZalbetiaDXAAllPlatformsImpl,
  private val dimensionName: String,
  private val value: Double
) {
  suspend fun run() {
    try {
      // Uses the last key from the screen data source, or 0 when it is empty. A screen with no
      // entry or no name is checked as an empty string.
      val currentScreenUniqueId = impl.screenInfoDataSource.get().keys.lastOrNull() ?: 0L
      if (impl.configService.currentConfig.userConsents.acceptAnalytics() &&
          impl.validateScreenConsents.acceptAnalyticsForScreen(
            impl.screenInfoDataSource.get(currentScreenUniqueId)?.name.orEmpty()
          )
      ) {
        DXALogger.default.log("sendCustomDimension method called.")
        impl.featureCustomDimension.sendCustomDimension(CustomDimensionDouble(dimensionName, Date().time, value))
      }
    } catch (ex: Exception) {
      DXALogger.default.log(message = "Error sending custom dimension: ${ex.message}", logLevel = LogLevel.DEVELOPER)
    }
  }
}
