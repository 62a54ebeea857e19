package com.zalbetia.dxa.core.screen

import com.zalbetia.dxa.common.internal.models.Screen
import com.zalbetia.dxa.common.log.DXALogger
import kotlinx.coroutines.flow.FlowCollector

/**
 * Class that handle screen onCompletion
 * Displays a log message when shared screenshot processing is complete
 */
class SharedScreenshotCompletion(
    private val screen: Screen
) {
    /**
     * Shaped for Flow.onCompletion; the collector and exception are ignored and only the screen is
     * logged.
     */
    operator fun invoke(collector: FlowCollector<*>, exception: Throwable?) {
        DXALogger.default.log("♻️ onSharedScreenshotReceived onCompletion for screen ${screen.name} with id ${screen.id} and name ${screen.name}")
    }
}
