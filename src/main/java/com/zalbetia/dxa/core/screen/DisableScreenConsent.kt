/*
 * Records screen names to exclude from analytics or from recording in two separate stores, so
 * disabling one leaves the other unchanged.
 */
package com.zalbetia.dxa.core.screen

import com.zalbetia.dxa.core.screen.stores.DisabledScreenForRecordingStore
import com.zalbetia.dxa.core.screen.stores.DisabledScreensForAnalyticsStore

internal class DisableScreenConsent(
    private val disabledScreensForAnalyticsStore: DisabledScreensForAnalyticsStore,
    private val disabledScreenForRecordingStore: DisabledScreenForRecordingStore,
) {

    fun disableAnalyticsForScreen(screenName: String) {
        disabledScreensForAnalyticsStore.put(screenName)
    }

    fun disableRecordingForScreen(screenName: String) {
        disabledScreenForRecordingStore.put(screenName)
    }
}
