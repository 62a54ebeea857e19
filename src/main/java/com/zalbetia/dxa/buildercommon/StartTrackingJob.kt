/*
 * Starts error-analytics tracking, then initializes the global listeners, in that order.
 */
package com.zalbetia.dxa.buildercommon

internal class StartTrackingJob(private val impl: ZalbetiaDXAAllPlatformsImpl) {
  suspend fun run() {
    impl.featureErrorAnalytics.startTracking()
    impl.initializeGlobalListeners()
  }
}
