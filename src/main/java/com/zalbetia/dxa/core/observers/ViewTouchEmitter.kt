package com.zalbetia.dxa.core.observers

import android.view.View
import com.zalbetia.dxa.common.entity.TouchEvent
import com.zalbetia.dxa.common.log.DXALogger

class ViewTouchEmitter(
    private val touchEvent: TouchEvent?,
    private val listener: ScrollableItemsListener,
    private val view: View
) {
    suspend fun run() {
        // The log label comes from safeTag(view); a null touchEvent is still emitted.
        DXALogger.default.log("♻️ ScrollableItemsListener::detectScroll for ${listener.safeTag(view)} finalTouchEvent $touchEvent")
        listener.mutableScrollEvents.tryEmit(touchEvent)
    }
}
