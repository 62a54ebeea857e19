/*
 * Reports an app error string to the error feature only when both the current screen and the
 * user's consents accept analytics. Any exception on the way is logged at developer level and not
 * rethrown.
 */
package com.zalbetia.dxa.buildercommon

import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.extensions.acceptAnalytics
import com.zalbetia.dxa.common.log.DXALogger

internal class SendAppErrorJob(
  private val impl: ZalbetiaDXAAllPlatformsImpl,
  private val errorInformation: String
) {
  suspend fun run() {
    try {
      // Uses the last key the screen data source returns, or 0 when it returns none.
      val currentScreenUniqueId = impl.screenInfoDataSource.get().keys.lastOrNull() ?: 0L
      if (impl.validateScreenConsents.acceptAnalyticsForScreen(
          impl.screenInfoDataSource.get(currentScreenUniqueId)?.name.orEmpty()
        )
        && impl.configService.currentConfig.userConsents.acceptAnalytics()
      ) {
        DXALogger.default.log("sendAppError method called.")
        impl.featureAppError.sendAppErrorInformation(errorInformation)
      }
    }
    catch (ex: Exception) {
      DXALogger.default.log(message = "Error sending app error: ${ex.message}", logLevel = LogLevel.DEVELOPER)
    }
  }
}
