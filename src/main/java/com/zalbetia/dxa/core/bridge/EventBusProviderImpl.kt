package com.zalbetia.dxa.core.bridge

import com.zalbetia.mobile.sdk.internal.eventbus.EventBus

internal class EventBusProviderImpl(
    private val clazzResolver: (String) -> Class<*> = { Class.forName(it) }
) : EventBusProvider {
    private var eventBus: EventBus? = null

    override fun tryGetEventBus(): EventBus? {
        // A missing class is not cached, so every call repeats the lookup until it succeeds.
        return try {
            // Check if we already have an EventBus instance
            if (eventBus != null) {
                return eventBus
            }
            // Attempt to load the EventBus class
            clazzResolver("com.zalbetia.mobile.sdk.internal.eventbus.EventBus")
            // EventBus is available, get the instance and cache it
            EventBus.also { eventBus = it }
        } catch (e: ClassNotFoundException) {
            // Only ClassNotFoundException is handled here; other errors from the resolver
            // propagate.
            null
        }
    }
}
