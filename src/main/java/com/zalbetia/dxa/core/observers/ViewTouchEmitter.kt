package com.zalbetia.dxa.core.observers

import android.view.View
import com.zalbetia.dxa.common.entity.TouchEvent
import com.zalbetia.dxa.common.log.DXALogger

internal class ViewTouchEmitter(
    private val touchEvent: TouchEvent?,
    private val listener: ScrollableItemsListener,
    private val view: View
) {
    suspend fun run() {
        // The log label comes from safeTag(view); a null touchEvent is not emitted.
        DXALogger.default.log("♻️ ScrollableItemsListener::detectScroll for ${with(ScrollableItemsListener) { view.safeTag() }} finalTouchEvent $touchEvent")
        touchEvent?.let { listener.mutableScrollEvents.tryEmit(it) }
    }
}
