/*
 * Sends a named goal with its value and a run-time timestamp. It checks the user's consents first
 * and then the current screen's analytics consent. Exceptions are logged, not thrown.
 */
package com.zalbetia.dxa.buildercommon

import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.extensions.acceptAnalytics
import com.zalbetia.dxa.common.log.DXALogger
import java.util.Date

internal class SendGoalJob(
  private val impl: ZalbetiaDXAAllPlatformsImpl,
  private val goalName: String,
  private val goalValue: Double
) {
  suspend fun run() {
    try {
      val currentScreenUniqueId = impl.screenInfoDataSource.get().keys.lastOrNull() ?: 0L
      // Because && stops early, the named screen lookup and its consent check are skipped when the
      // user has not accepted analytics.
      if (impl.configService.currentConfig.userConsents.acceptAnalytics() &&
          impl.validateScreenConsents.acceptAnalyticsForScreen(
            impl.screenInfoDataSource.get(currentScreenUniqueId)?.name.orEmpty()
          )
      ) {
        DXALogger.default.log("sendGoal method called.")
        // Holds milliseconds since the epoch, taken when the job runs rather than when it was
        // created.
        val timestamp = Date().time
        impl.featureGoal.sendGoalInformation(goalName, goalValue, timestamp)
      }
    } catch (ex: Exception) {
      DXALogger.default.log(message = "Error sending goal: ${ex.message}", logLevel = LogLevel.DEVELOPER)
    }
  }
}
