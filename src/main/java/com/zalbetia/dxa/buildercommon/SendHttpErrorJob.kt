/*
 * Reports an HTTP error code to the error feature when the current screen's analytics consent and
 * the user's consents both allow it. Any exception is logged at developer level.
 */
package com.zalbetia.dxa.buildercommon

import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.extensions.acceptAnalytics
import com.zalbetia.dxa.common.log.DXALogger

internal class SendHttpErrorJob(
  private val impl: ZalbetiaDXAAllPlatformsImpl,
  private val errorCode: Int
) {
  suspend fun run() {
    try {
      val currentScreenUniqueId = impl.screenInfoDataSource.get().keys.lastOrNull() ?: 0L
      // The screen check runs before the user consent check here, so consents are only read once
      // the screen passes.
      if (impl.validateScreenConsents.acceptAnalyticsForScreen(
          impl.screenInfoDataSource.get(currentScreenUniqueId)?.name.orEmpty()
        )
        && impl.configService.currentConfig.userConsents.acceptAnalytics()
      ) {
        DXALogger.default.log("sendHttpError method called.")
        impl.featureHttpError.sendHttpErrorInformation(errorCode)
      }
    } catch (ex: Exception) {
      DXALogger.default.log(message = "Error sending HTTP error: ${ex.message}", logLevel = LogLevel.DEVELOPER)
    }
  }
}
