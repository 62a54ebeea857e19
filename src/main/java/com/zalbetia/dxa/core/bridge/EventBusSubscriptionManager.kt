/*
 * Contract for joining, leaving and draining the mobile event bus, with a query for the current
 * state.
 */
package com.zalbetia.dxa.core.bridge

/** Subscribes the SDK to the mobile event bus and hands its events to the consumers. */
internal interface EventBusSubscriptionManager {
    fun isSubscribed(): Boolean
    fun processPendingEvents()
    fun subscribe()
    fun unsubscribe()
}
