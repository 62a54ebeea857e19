package com.zalbetia.dxa.core.observers

import com.zalbetia.dxa.common.entity.TouchEvent
import com.zalbetia.dxa.common.log.DXALogger

internal class RecyclerViewTouchEmitter(
    private val touchEvent: TouchEvent?,
    private val listener: ScrollableItemsListener
) {
    suspend fun run() {
        DXALogger.default.log("♻️ ScrollableItemsListener::detectScroll for RecyclerView finalTouchEvent $touchEvent")
        // The Boolean from tryEmit is ignored, and a null touchEvent is not emitted.
        touchEvent?.let { listener.mutableScrollEvents.tryEmit(it) }
    }
}
