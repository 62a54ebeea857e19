package com.zalbetia.dxa.core.screen

import com.zalbetia.dxa.common.entity.TouchEvent
import com.zalbetia.dxa.common.internal.models.Screen
import com.zalbetia.dxa.common.log.DXALogger

/**
 * ScrollEventHandler
 * Class that handles scroll events for a given screen
 * Validates screen consents and forwards touch events to the feature touch module
 */
internal class ScrollEventHandler(
    private val screen: Screen,
    private val touches: ScreenTouches
) {
    /**
     * Unlike DelayedTouchEventHandler, this forwards immediately without any delay.
     */
    suspend operator fun invoke(touchEvent: TouchEvent) {
        DXALogger.default.log("♻️ onScrollEvent ${touchEvent} for screen ${screen.name} with screenId ${screen.id}")

        // Only screens that pass the analytics consent check reach featureTouch; others are just
        // logged.
        if (touches.validateScreenConsents.acceptAnalyticsForScreen(screen.name)) {
            touches.featureTouch.onTouchEvent(screen.id, touchEvent)
        }
    }
}
