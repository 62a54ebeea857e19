/*
 * Collects touch events per screen id, in the order put receives them; clear empties every screen
 * at once.
 */
package com.zalbetia.dxa.core.event

import com.zalbetia.dxa.common.entity.TouchEvent

class SampleScrollEventsStore {
    private val eventsByScreen = mutableMapOf<Long, List<TouchEvent>>()

    fun put(screenId: Long, touchEvent: TouchEvent) {
        // Builds a new list on each put rather than changing the old one, so lists returned
        // earlier by get stay as they were.
        eventsByScreen[screenId] = eventsByScreen[screenId]?.plus(touchEvent) ?: listOf(touchEvent)
    }

    fun clear() {
        eventsByScreen.clear()
    }

    operator fun get(screenId: Long): List<TouchEvent> = eventsByScreen[screenId] ?: emptyList()
}
