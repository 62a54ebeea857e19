/*
 * Writes one log line holding the ViewPager's ScrollData string through the default DXALogger, and
 * returns nothing.
 */
package com.zalbetia.dxa.core.observers

import com.zalbetia.dxa.common.log.DXALogger

class ViewPagerScrollDataLogger(private val scrollData: ScrollData) {
    suspend fun run() {
        DXALogger.default.log("♻️ ScrollableItemsListener::detectScroll for ViewPager finalScrollData $scrollData")
    }
}
