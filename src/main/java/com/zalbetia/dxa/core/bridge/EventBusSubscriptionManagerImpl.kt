/*
 * Bridges events from the mobile event bus to a list of consumers, and subscribes only when config
 * enables bridge communication. Every incoming event goes through dispatchEvent, whether it
 * arrives live through onEvent or is replayed in onSubscribe. dispatchEvent keeps only three event
 * types and holds them in pendingEvents while no screen is being tracked. processPendingEvents
 * replays that buffer, and only while subscribed; subscribe and unsubscribe both empty it. A
 * non-null subscription is the only record that the manager is subscribed.
 */
package com.zalbetia.dxa.core.bridge

import android.os.Build
import androidx.annotation.RequiresApi
import com.zalbetia.dxa.common.config.ConfigService
import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.core.bridge.consumer.EventConsumer
import com.zalbetia.dxa.data.datasource.impl.screen.ScreenMemoryDataSource
import com.zalbetia.mobile.sdk.internal.eventbus.Event
import com.zalbetia.mobile.sdk.internal.eventbus.Subscriber
import com.zalbetia.mobile.sdk.internal.eventbus.Subscription
import com.zalbetia.mobile.sdk.internal.eventbus.events.DFFormSubmitted
import com.zalbetia.mobile.sdk.internal.eventbus.events.DFSubmitFeedback
import com.zalbetia.mobile.sdk.internal.eventbus.events.MXOTidUpdated

internal class EventBusSubscriptionManagerImpl(
    private val configService: ConfigService,
    private val screenMemoryDataSource: ScreenMemoryDataSource,
    private val consumers: List<EventConsumer>,
    private val mobileEventBusProvider: EventBusProvider
) : EventBusSubscriptionManager {
    /**
     * Non-null exactly while subscribed; isSubscribed reads it, and it is set only after the event
     * bus returns a subscription.
     */
    private var subscription: Subscription? = null
    /**
     * Events of supported types that arrived while no screen was tracked; each event is held once,
     * compared with equals.
     */
    private val pendingEvents: MutableList<Event<*>> = mutableListOf()

    private fun dispatchEvent(event: Event<*>) {
        // Any other event type falls through and is dropped without logging.
        val supportedEvent = event is DFFormSubmitted || event is DFSubmitFeedback || event is MXOTidUpdated
        if (supportedEvent) {
            if (event is MXOTidUpdated) {
                DXALogger.default.log("DXA BridgeService: Receiving MXO TID: ${event.payload}", logLevel = LogLevel.DEVELOPER)
            } else {
                DXALogger.default.log(
                    "DXA BridgeService: Receiving ${event::class.simpleName}",
                    logLevel = LogLevel.DEVELOPER
                )
            }
            // Without a tracked screen, the event is kept for processPendingEvents instead of
            // reaching consumers.
            if (!screenMemoryDataSource.isThereScreenOnTracking()) {
                DXALogger.default.log(
                    "DXA BridgeService: - No tracking screens available to process the event.",
                    logLevel = LogLevel.DEVELOPER
                )
                // The contains check also stops a re-dispatch from processPendingEvents from
                // appending to the list it is iterating, since that event is already in it.
                if (!pendingEvents.contains(event)) {
                    pendingEvents.add(event)
                }
            } else {
                // Consumers are tried in list order and the first one returning true ends
                // dispatch; if none accepts, the event is dropped and not buffered.
                consumers.forEach { consumer ->
                    val consumed = consumer.consume(event)
                    if (consumed) {
                        return
                    }
                }
            }
        }
    }

    override fun isSubscribed(): Boolean {
        return subscription != null
    }

    /**
     * Replays buffered events through dispatchEvent, then empties the buffer; does nothing when
     * bridge communication is off or there is no subscription.
     */
    override fun processPendingEvents() {
        // Validate bridge communication enabled and subscription exists
        if (!configService.isBridgeCommunicationEnabled() || !isSubscribed()) {
            return
        }
        DXALogger.default.log("DXA BridgeService: - Processing pending events.", logLevel = LogLevel.DEVELOPER)
        // Process pending events, then clear them
        pendingEvents.forEach { dispatchEvent(it) }
        pendingEvents.clear()
    }

    override fun subscribe() {
        // Validate bridge communication enabled and subscription does not exist
        if (!configService.isBridgeCommunicationEnabled() || isSubscribed()) {
            return
        }
        // Starts each new subscription with an empty buffer, so events held from an earlier one
        // are discarded.
        pendingEvents.clear()
        // Attempt to get an instance of EventBus and subscribe to its events
        val newSubscription = mobileEventBusProvider.tryGetEventBus()?.subscribe(object : Subscriber {
            override fun onEvent(event: Event<*>) {
                dispatchEvent(event)
            }

            // Replays queue in its order, then stack from its last element to its first; for queue
            // [a, b] and stack [c, d] the dispatch order is a, b, d, c.
            @RequiresApi(Build.VERSION_CODES.N)
            override fun onSubscribe(
                queue: List<Event<*>>,
                stack: List<Event<*>>
            ) {
                (queue + stack.reversed()).forEach {
                    dispatchEvent(it)
                }
            }
        })
        // A null result means the event bus could not be obtained; subscription stays null so a
        // later subscribe call can retry.
        if (newSubscription == null) {
            DXALogger.default.log(
                "DXA BridgeService: - EventBus is not available, cannot subscribe to events.",
                logLevel = LogLevel.DEVELOPER
            )
            return
        }
        subscription = newSubscription
        DXALogger.default.log("DXA BridgeService: Subscribed successfully", logLevel = LogLevel.DEVELOPER)
    }

    override fun unsubscribe() {
        // Validate bridge communication enabled and subscription exists
        if (!configService.isBridgeCommunicationEnabled() || !isSubscribed()) {
            return
        }
        // Attempt to get an instance of EventBus just to verify it is available
        val eventBus = mobileEventBusProvider.tryGetEventBus()
        // When the event bus is unavailable the subscription and buffer are kept, so the manager
        // still reports itself as subscribed.
        if (eventBus == null) {
            DXALogger.default.log(
                "DXA BridgeService: - EventBus is not available, cannot unsubscribe from events.",
                logLevel = LogLevel.DEVELOPER
            )
            return
        }
        // Unsubscribe from EventBus events
        subscription?.unsubscribe()
        // Clearing the field lets a later subscribe call create a fresh subscription.
        subscription = null
        pendingEvents.clear()
        DXALogger.default.log("DXA BridgeService: Unsubscribed successfully", logLevel = LogLevel.DEVELOPER)
    }
}
