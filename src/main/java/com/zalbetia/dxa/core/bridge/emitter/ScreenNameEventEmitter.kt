/*
 * Sends a screen-name update onto the event bus with the same guard order as the other emitters.
 * It checks the config flag first, then the subscription, then bus availability. Each failed check
 * writes a developer log and gives up without retrying, so the name is not queued for later.
 */
package com.zalbetia.dxa.core.bridge.emitter

import com.zalbetia.dxa.common.config.ConfigService
import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.core.bridge.EventBusEventFactory
import com.zalbetia.dxa.core.bridge.EventBusProvider
import com.zalbetia.dxa.core.bridge.EventBusSubscriptionManager

internal class ScreenNameEventEmitter(
    private val eventBusProvider: EventBusProvider,
    private val eventFactory: EventBusEventFactory,
    private val configService: ConfigService,
    private val eventBusSubscriptionManager: EventBusSubscriptionManager
) : EventEmitter<String> {
    /**
     * `payload` is passed as is to the event factory, with no check on its content.
     */
    override fun emit(payload: String) {
        if (!configService.isBridgeCommunicationEnabled) {
            DXALogger.getDefault().log("DXA BridgeService: Bridge communication is disabled, cannot emit ScreenName event.", logLevel = LogLevel.DEVELOPER)
            return
        }
        if (!eventBusSubscriptionManager.isSubscribed()) {
            DXALogger.getDefault().log("DXA BridgeService: Bridge communication is not subscribed, cannot emit ScreenName event.", logLevel = LogLevel.DEVELOPER)
            return
        }
        // A null bus skips the block. The `return` inside `let` leaves `emit`, so a successful
        // send never reaches the last log line.
        eventBusProvider.tryGetEventBus()?.let { eventBus ->
            eventBus.emit(eventFactory.createScreenNameUpdatedEvent(payload))
            DXALogger.getDefault().log("DXA BridgeService: Emitting ScreenName: $payload", logLevel = LogLevel.DEVELOPER)
            return
        }
        DXALogger.getDefault().log("DXA BridgeService: EventBus is not available, cannot emit ScreenName event.", logLevel = LogLevel.DEVELOPER)
    }
}
