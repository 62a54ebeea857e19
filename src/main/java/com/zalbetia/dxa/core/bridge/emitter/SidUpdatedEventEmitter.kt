/*
 * Sends a session-id update onto the event bus after the same three checks. Bridge communication
 * must be enabled in config, the subscription must be active, and a bus must be available. A
 * failure at any step logs and returns, so the session id is dropped rather than held back.
 */
package com.zalbetia.dxa.core.bridge.emitter

import com.zalbetia.dxa.common.config.ConfigService
import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.core.bridge.EventBusEventFactory
import com.zalbetia.dxa.core.bridge.EventBusProvider
import com.zalbetia.dxa.core.bridge.EventBusSubscriptionManager

internal class SidUpdatedEventEmitter(
    private val eventBusProvider: EventBusProvider,
    private val eventFactory: EventBusEventFactory,
    private val configService: ConfigService,
    private val eventBusSubscriptionManager: EventBusSubscriptionManager
) : EventEmitter<String> {
    override fun emit(payload: String) {
        if (!configService.isBridgeCommunicationEnabled) {
            DXALogger.getDefault().log("Bridge communication is disabled, cannot emit SessionId event.", logLevel = LogLevel.DEVELOPER)
            return
        }
        if (!eventBusSubscriptionManager.isSubscribed()) {
            DXALogger.getDefault().log("Bridge communication is not subscribed, cannot emit SessionId event.", logLevel = LogLevel.DEVELOPER)
            return
        }

        // The `return` inside `let` exits `emit` after sending. The line after the block therefore
        // runs only when `tryGetEventBus` yields null.
        eventBusProvider.tryGetEventBus()?.let { eventBus ->
            eventBus.emit(eventFactory.createSessionIdUpdatedEvent(payload))
            DXALogger.getDefault().log("DXA BridgeService: Emitting SessionId: $payload", logLevel = LogLevel.DEVELOPER)
            return
        }
        DXALogger.getDefault().log("EventBus is not available, cannot emit SIDUpdate event.", logLevel = LogLevel.DEVELOPER)
    }
}
