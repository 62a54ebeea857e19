/*
 * Contract for building the three event-bus update events, each from one string, so callers can
 * get them without constructing event classes directly.
 */
package com.zalbetia.dxa.core.bridge

import com.zalbetia.mobile.sdk.internal.eventbus.events.DXALeadIdUpdated
import com.zalbetia.mobile.sdk.internal.eventbus.events.DXAScreenNameUpdated
import com.zalbetia.mobile.sdk.internal.eventbus.events.DXASessionIdUpdated

internal interface EventBusEventFactory {
    fun createLeadIdUpdatedEvent(leadId: String): DXALeadIdUpdated
    fun createScreenNameUpdatedEvent(screenName: String): DXAScreenNameUpdated
    fun createSessionIdUpdatedEvent(sid: String): DXASessionIdUpdated
}
