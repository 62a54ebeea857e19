/*
 * Stores the new consent type, then starts or stops error tracking and orientation listening to
 * match it. Global listeners are re-initialized either way.
 */
package com.zalbetia.dxa.buildercommon

import com.zalbetia.dxa.common.enums.CustomerConsentType
import com.zalbetia.dxa.common.extensions.acceptAnalytics

internal class UpdateUserConsentsJob(
  private val impl: ZalbetiaDXAAllPlatformsImpl,
  private val consentType: CustomerConsentType
) {
  suspend fun run() {
    impl.configService.userConsents = consentType
    // The decision reads currentConfig after the store above, not consentType directly.
    if (impl.configService.currentConfig.userConsents.acceptAnalytics()) {
      impl.featureErrorAnalytics.startTracking()
      impl.deviceOrientation.listen()
      impl.eventBusSubscriptionManager.subscribe()
    } else {
      impl.featureErrorAnalytics.stopTracking()
      impl.deviceOrientation.stopListen()
    }
    impl.initializeGlobalListeners()
  }
}
