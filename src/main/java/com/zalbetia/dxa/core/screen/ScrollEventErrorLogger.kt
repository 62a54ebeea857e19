package com.zalbetia.dxa.core.screen

import com.zalbetia.dxa.common.internal.models.Screen
import com.zalbetia.dxa.common.log.DXALogger
import kotlinx.coroutines.flow.FlowCollector

/**
 * ScrollEventErrorLogger
 * Class that logs scroll event errors for a given screen
 */
class ScrollEventErrorLogger(
    private val screen: Screen
) {
    /**
     * Used as a completion callback; a null exception means normal completion and logs as "null".
     */
    operator fun invoke(collector: FlowCollector<*>, exception: Throwable?) {
        DXALogger.default.log("♻️ onScrollEvent for screen ${screen.name} with screenId ${screen.id} exception $exception")
    }
}
