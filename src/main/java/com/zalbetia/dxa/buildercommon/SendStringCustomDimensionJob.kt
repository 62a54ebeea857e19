/*
 * Mirrors the boolean job for a String value. The newest screen id, then global and per-screen
 * analytics consent, gate a CustomDimensionString stamped with the current time.
 */
package com.zalbetia.dxa.buildercommon

import com.zalbetia.dxa.common.entity.CustomDimensionString
import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.extensions.acceptAnalytics
import com.zalbetia.dxa.common.log.DXALogger
import java.util.Date

internal class SendStringCustomDimensionJob(
  private val impl: ZalbetiaDXAAllPlatformsImpl,
  private val dimensionName: String,
  private val value: String
) {
    suspend fun run() {
        try {
            // This is the last key, or 0L when no screen is recorded. A missing entry gives the
            // empty name passed on below.
            val screenId = impl.screenInfoDataSource.get().keys.toList().lastOrNull() ?: 0L
            // Both the global analytics consent and the screen's consent are required. Otherwise
            // the dimension is dropped without a log.
            if (impl.configService.getCurrentConfig().userConsents.acceptAnalytics()) {
                // Read only once global consent is given, so a refusal never touches the screen
                // entry.
                val screen = impl.screenInfoDataSource.get(screenId)?.name ?: ""
                if (impl.validateScreenConsents.acceptAnalyticsForScreen(screen)) {
                    // This log marks a dimension that passed both checks.
                    DXALogger.default.log("sendCustomDimension method called.")
                    val stringCustomDimension = CustomDimensionString(
                        dimensionName,
                        Date().time,
                        value
                    )
                    impl.featureCustomDimension.sendCustomDimension(stringCustomDimension)
                }
            }
        } catch (e: Exception) {
            // Any exception is logged at developer level and not rethrown, so callers never see a
            // failure.
            DXALogger.default.log("Error sending custom dimension: ${e.message}", logLevel = LogLevel.DEVELOPER)
        }
    }

}
