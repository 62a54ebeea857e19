/*
 * Default factory that builds each event-bus update event by passing its single string argument
 * straight to the event's constructor, with no checks or transformation; empty strings pass
 * through unchanged.
 */
package com.zalbetia.dxa.core.bridge

import com.zalbetia.mobile.sdk.internal.eventbus.events.DXALeadIdUpdated
import com.zalbetia.mobile.sdk.internal.eventbus.events.DXAScreenNameUpdated
import com.zalbetia.mobile.sdk.internal.eventbus.events.DXASessionIdUpdated

internal class EventBusEventFactoryImpl : EventBusEventFactory {
    override fun createLeadIdUpdatedEvent(leadId: String): DXALeadIdUpdated =
        DXALeadIdUpdated(leadId)

    override fun createScreenNameUpdatedEvent(screenName: String): DXAScreenNameUpdated =
        DXAScreenNameUpdated(screenName)

    override fun createSessionIdUpdatedEvent(sid: String): DXASessionIdUpdated =
        DXASessionIdUpdated(sid)
}
