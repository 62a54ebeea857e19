/*
 * Records scroll touch events per screen id, appending on put and undoing the newest with
 * removeLast. The offset getters pick the latest event of one direction from that shared list, so
 * vertical and horizontal offsets are read separately.
 */
package com.zalbetia.dxa.core.event

import com.zalbetia.dxa.common.entity.TouchEvent

class ScrollEventsStore {
    private val eventsByScreen = mutableMapOf<Long, List<TouchEvent>>()

    fun put(screenId: Long, touchEvent: TouchEvent) {
        eventsByScreen[screenId] = eventsByScreen[screenId]?.plus(touchEvent) ?: listOf(touchEvent)
    }

    /**
     * Does nothing for an unknown screen or an empty list; a screen emptied this way keeps its key
     * with an empty list.
     */
    fun removeLast(screenId: Long) {
        eventsByScreen[screenId]?.let {
            if (it.isNotEmpty()) {
                eventsByScreen[screenId] = it.dropLast(1)
            }
        }
    }

    fun clear() {
        eventsByScreen.clear()
    }

    /**
     * Any event whose isHorizontal is false counts as vertical; with no such event the result is
     * 0.
     */
    fun getLastVerticalOffsetY(screenId: Long): Int = eventsByScreen[screenId]?.findLast { !it.isHorizontal }?.offsetY ?: 0
    fun getLastHorizontalOffsetX(screenId: Long): Int = eventsByScreen[screenId]?.findLast { it.isHorizontal }?.offsetX ?: 0
    operator fun get(screenId: Long): List<TouchEvent> = eventsByScreen[screenId] ?: emptyList()
    /**
     * Flattens in map iteration order, which for mutableMapOf is the order screens were first
     * added.
     */
    fun getAll(): List<TouchEvent> = eventsByScreen.values.flatten()
}
