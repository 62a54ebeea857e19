package com.zalbetia.dxa.core.screen

import com.zalbetia.dxa.common.internal.models.Screen
import com.zalbetia.dxa.common.log.DXALogger
import kotlinx.coroutines.flow.FlowCollector

/**
 * TouchEventErrorLogger
 * Class that handle errors when processing touch events
 * Logs the exception that occurred during touch event processing
 */
class TouchEventErrorLogger(
    private val screen: Screen
) {
    /**
     * Shaped for Flow.onCompletion; exception is null on normal completion and then prints as
     * "null".
     */
    operator fun invoke(collector: FlowCollector<*>, exception: Throwable?) {
        DXALogger.default.log("♻️ onTouchEvent for screen ${screen.name} with screenId ${screen.id} exception $exception")
    }
}
