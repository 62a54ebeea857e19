/*
 * Logs the touch event through the default DXALogger; a null touchEvent shows up in the text as
 * null.
 */
package com.zalbetia.dxa.core.observers

import com.zalbetia.dxa.common.entity.TouchEvent
import com.zalbetia.dxa.common.log.DXALogger

class RecyclerViewTouchLogger(private val touchEvent: TouchEvent?) {
    suspend fun run() {
        DXALogger.default.log("♻️ ScrollableItemsListener::detectScroll for RecyclerView combineScrollAndTouch $touchEvent")
    }
}
