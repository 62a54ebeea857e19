package com.zalbetia.dxa.core.screen

import com.zalbetia.dxa.common.entity.TouchEvent
import com.zalbetia.dxa.common.internal.models.Screen
import com.zalbetia.dxa.common.log.DXALogger
import kotlinx.coroutines.delay

/**
 * DelayedTouchEventHandler
 * Class that handle delayed touch events for a given screen
 * Validates screen consents and forwards touch events to feature touch manager
 */
internal class DelayedTouchEventHandler(
    private val screen: Screen,
    private val touches: ScreenTouches
) {
    suspend operator fun invoke(touchEvent: TouchEvent) {
        // Waits 200 ms before logging or forwarding; cancelling the collecting coroutine during
        // this wait drops the event.
        delay(200L)
        DXALogger.default.log("♻️ onTouchEvent ${touchEvent} for screen ${screen.name} with screenId ${screen.id}")

        // The event is logged for every screen but only forwarded when analytics consent is
        // accepted.
        if (touches.validateScreenConsents.acceptAnalyticsForScreen(screen.name)) {
            touches.featureTouch.onTouchEvent(screen.id, touchEvent)
        }
    }
}
