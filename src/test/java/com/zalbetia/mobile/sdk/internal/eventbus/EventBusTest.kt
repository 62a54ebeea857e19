/*
 * Checks that EventBus keeps the events emitted before anyone subscribes and hands them once to a
 * new subscriber through onSubscribe. After that it delivers live events through onEvent until the
 * subscription is cancelled.
 */
package com.zalbetia.mobile.sdk.internal.eventbus

import com.zalbetia.mobile.sdk.internal.eventbus.events.DXALeadIdUpdated
import org.junit.Assert.assertEquals
import org.junit.Test

class EventBusTest {
    private class Recorder : Subscriber {
        val replayed = mutableListOf<String>()
        val received = mutableListOf<String>()
        override fun onEvent(event: Event<*>) { received += event.payload as String }
        /**
         * Replay order is the queue, then the overflow stack from its far end; with the 21 events
         * here, that is lead1 to lead20 and then lead21.
         */
        override fun onSubscribe(queue: List<Event<*>>, stack: List<Event<*>>) {
            (queue + stack.reversed()).forEach { replayed += it.payload as String }
        }
    }

    /** 21 kept events (20 queued, one on the overflow stack) replay once each, in order. */
    @Test
    fun replaysKeptEventsOnceThenDeliversUntilUnsubscribed() {
        val sent = (1..21).map { "lead$it" }
        sent.forEach { EventBus.emit(DXALeadIdUpdated(it)) }

        val recorder = Recorder()
        val subscription = EventBus.subscribe(recorder)
        // EventBus is a shared object, so only the lead payloads are compared.
        assertEquals(sent, recorder.replayed.filter { it.startsWith("lead") })

        EventBus.emit(DXALeadIdUpdated("live"))
        subscription.unsubscribe()
        EventBus.emit(DXALeadIdUpdated("after"))
        assertEquals(listOf("live"), recorder.received)
    }
}
