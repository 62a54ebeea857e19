/*
 * Base for events that carry a payload; id and timestamp are final fields set by initializers, so
 * subclasses cannot change them.
 */
package com.zalbetia.mobile.sdk.internal.eventbus

import com.zalbetia.mobile.sdk.internal.eventbus.events.EventIdGenerator

/**
 * An event on the bus. Time and id are taken when it is created.
 */
internal abstract class Event<T> {
    abstract val payload: T
    val timestamp: Long = System.currentTimeMillis()
    val id: Int = EventIdGenerator.nextId()
}
