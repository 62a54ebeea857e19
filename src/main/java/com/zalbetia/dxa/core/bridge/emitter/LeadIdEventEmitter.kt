/*
 * Sends a lead-id update onto the event bus, but only after three checks in order. Bridge
 * communication must be enabled in config, a subscription must be active, and the provider must
 * return a bus. The first failing check logs and returns, so a dropped payload leaves only a
 * developer log.
 */
package com.zalbetia.dxa.core.bridge.emitter

import com.zalbetia.dxa.common.config.ConfigService
import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.core.bridge.EventBusEventFactory
import com.zalbetia.dxa.core.bridge.EventBusProvider
import com.zalbetia.dxa.core.bridge.EventBusSubscriptionManager

internal class LeadIdEventEmitter(
    private val eventBusProvider: EventBusProvider,
    private val eventFactory: EventBusEventFactory,
    private val configService: ConfigService,
    private val eventBusSubscriptionManager: EventBusSubscriptionManager
) : EventEmitter<String> {
    override fun emit(payload: String) {
        if (!configService.isBridgeCommunicationEnabled) {
            DXALogger.getDefault().log("Bridge communication is disabled, cannot emit LeadId event.", logLevel = LogLevel.DEVELOPER)
            return
        }
        if (!eventBusSubscriptionManager.isSubscribed()) {
            DXALogger.getDefault().log("Bridge communication is not subscribed, cannot emit LeadId event.", logLevel = LogLevel.DEVELOPER)
            return
        }

        // `tryGetEventBus` may return null. The `return` inside `let` exits `emit`, so the log
        // below runs only when no bus was found.
        eventBusProvider.tryGetEventBus()?.let { eventBus ->
            eventBus.emit(eventFactory.createLeadIdUpdatedEvent(payload))
            // This logs only after `emit` has returned, once the event has been handed to the bus.
            DXALogger.getDefault().log("DXA BridgeService: Emitting LeadId: $payload", logLevel = LogLevel.DEVELOPER)
            return
        }
        DXALogger.getDefault().log("EventBus is not available, cannot emit LeadId event.", logLevel = LogLevel.DEVELOPER)
    }
}
