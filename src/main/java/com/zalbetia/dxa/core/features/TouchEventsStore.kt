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
		return eventsByScreen[screenId]?.let { synchronized(it) { it.toList() } } ?: emptyList()
	}

	fun put(screenId: Long, event: TouchEvent) {
		// The first event creates the list; later events append in arrival order. Each list is
		// appended to and copied under its own lock.
		val events = eventsByScreen.getOrPut(screenId) { mutableListOf() }
		synchronized(events) { events.add(event) }
	}
}
