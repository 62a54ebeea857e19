/*
 * Answers whether a screen name may be used for analytics or for recording, each checked against
 * its own store of disabled names.
 */
package com.zalbetia.dxa.core.screen

import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.core.screen.stores.DisabledScreenForRecordingStore
import com.zalbetia.dxa.core.screen.stores.DisabledScreensForAnalyticsStore

class ValidateScreenConsents (
    private val disableAnalyticsDataSource: DisabledScreensForAnalyticsStore,
    private val disableRecordingDataSource: DisabledScreenForRecordingStore,
    ){

    /**
     * Reads the store anew on each call, so the answer is true unless the name is in its current
     * contents; the result is logged with the time.
     */
    fun acceptAnalyticsForScreen(screenName: String): Boolean {
        val result = !disableAnalyticsDataSource.get().contains(screenName)
        DXALogger.default.log("ValidateScreenConsents::acceptAnalyticsForScreen for name :${screenName} and dictum: $result   ${System.currentTimeMillis()}")
        return result
    }

    /**
     * Same rule, against the recording store.
     */
    fun acceptRecordingForScreen(screenName: String): Boolean {
        val result = !disableRecordingDataSource.get().contains(screenName)
        DXALogger.default.log("ValidateScreenConsents::acceptRecordingForScreen for name :${screenName} and dictum: $result   ${System.currentTimeMillis()}")
        return result
    }
}
