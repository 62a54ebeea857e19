package com.zalbetia.mobile.sdk.internal.eventbus

/**
 *  Create an interface for listeners to implement.
 */
internal fun interface Subscriber {
    // Called when the event is received.
    fun onEvent(event: Event<*>)

    // Called when a new subscriber is added.
    fun onSubscribe(
        queue: List<Event<*>>,
        stack: List<Event<*>>,
    ) {

    }
}
