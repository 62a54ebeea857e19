package com.zalbetia.mobile.sdk.internal.eventbus

import com.zalbetia.mobile.sdk.internal.concurrency.lock

internal object EventBus {
    private const val QUEUE_MAX_EVENTS = 20
    private const val STACK_MAX_EVENTS = 20
    private val eventsQueue = ArrayDeque<Event<*>>()
    private val eventsStack = ArrayDeque<Event<*>>()

    //  Maintain a list of event subscribers.
    private val subscribers = mutableListOf<Subscriber>()
    /**
     * These are two separate lock instances.
     */
    private val subscribersLock = lock
    private val eventLock = lock

    // Broadcast the event to all subscribers.
    fun emit(event: Event<*>) {
        subscribersLock.lock()
        // Callbacks run on a snapshot outside the lock, so onEvent may subscribe or unsubscribe.
        val copy = try {
            subscribers.toList()
        } finally {
            subscribersLock.unlock()
        }
        copy.forEach { it.onEvent(event) }
        eventLock.lock()
        try {
            // Adds not discarded ones at end of queue.
            if (eventsQueue.size < QUEUE_MAX_EVENTS) {
                eventsQueue.addLast(event)
            }
            // Adds discarded ones at start of stack.
            else {
                eventsStack.addFirst(event)
                if (eventsStack.size > STACK_MAX_EVENTS) {
                    eventsStack.removeLast()
                }
            }
        } finally {
            eventLock.unlock()
        }
    }

    // Helper function to manage subscription and unsubscription logic.
    fun subscribe(subscriber: Subscriber) = Subscription {
        subscribersLock.lock()
        try {
            subscribers.remove(subscriber)
        } finally {
            subscribersLock.unlock()
        }
    }.also {
        subscribersLock.lock()
        try {
            subscribers.add(subscriber)
        } finally {
            subscribersLock.unlock()
        }
        eventLock.lock()
        try {
            // The live deques are passed, not copies, and they change once the lock is released.
            subscriber.onSubscribe(eventsQueue, eventsStack)
        } finally {
            eventLock.unlock()
        }
    }
}
