package com.zalbetia.dxa.core.features

import com.zalbetia.dxa.common.entity.TouchEvent
import java.util.concurrent.ConcurrentHashMap

class TouchEventsStore {
	private val eventsByScreen = ConcurrentHashMap<Long, MutableList<TouchEvent>>()

	fun clear(screenId: Long) {
		eventsByScreen.remove(screenId)
	}

	fun get(screenId: Long): List<TouchEvent> {
		// Returns a copy; unknown screens give an empty list.
		return eventsByScreen[screenId]?.toList() ?: emptyList()
	}

	fun put(screenId: Long, event: TouchEvent) {
		// The first event creates the list; later events append in arrival order.
		val events = eventsByScreen[screenId]?.apply { add(event) } ?: mutableListOf(event)
		eventsByScreen[screenId] = events
	}
}
