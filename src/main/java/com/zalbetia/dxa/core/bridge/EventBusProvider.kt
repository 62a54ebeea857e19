/*
 * Optional access to the mobile SDK's event bus; callers must handle null.
 */
package com.zalbetia.dxa.core.bridge

import com.zalbetia.mobile.sdk.internal.eventbus.EventBus

/** Gives the mobile SDK's event bus, or null where it is absent. */
internal interface EventBusProvider {
    fun tryGetEventBus(): EventBus?
}
