package com.zalbetia.dxa.core.bridge.consumer

/**
 * Sealed, so all implementations must sit in this package and module.
 */
sealed interface EventConsumer {

    /**
     * Given [event] Consume it
     *
     * @return true if the event was consumed
     */
    fun consume(event: Any): Boolean
}
