/*
 * Sends an Int-valued custom dimension, stamped in epoch milliseconds at run time, when the user's
 * consents and the current screen both accept analytics. Exceptions are logged at developer level
 * and not rethrown.
 */
package com.zalbetia.dxa.buildercommon

import com.zalbetia.dxa.common.entity.CustomDimensionInt
import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.extensions.acceptAnalytics
import com.zalbetia.dxa.common.log.DXALogger
import java.util.Date

internal class SendIntCustomDimensionJob(
  private val impl: ZalbetiaDXAAllPlatformsImpl,
  private val dimensionName: String,
  private val value: Int
) {
  suspend fun run() {
    try {
      // With an empty screen map the id falls back to 0, and a missing entry or name yields an
      // empty string for the consent check.
      val currentScreenUniqueId = impl.screenInfoDataSource.get().keys.lastOrNull() ?: 0L
      if (impl.configService.currentConfig.userConsents.acceptAnalytics() &&
          impl.validateScreenConsents.acceptAnalyticsForScreen(
            impl.screenInfoDataSource.get(currentScreenUniqueId)?.name.orEmpty()
          )
      ) {
        DXALogger.default.log("sendCustomDimension method called.")
        impl.featureCustomDimension.sendCustomDimension(CustomDimensionInt(dimensionName, Date().time, value))
      }
    } catch (ex: Exception) {
      DXALogger.default.log(message = "Error sending custom dimension: ${ex.message}", logLevel = LogLevel.DEVELOPER)
    }
  }
}
