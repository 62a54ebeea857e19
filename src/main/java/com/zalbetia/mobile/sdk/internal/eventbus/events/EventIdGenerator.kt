/*
 * Issues sequential Int event ids starting at zero from one shared counter, with each
 * read-and-increment done under a lock from getLock.
 */
package com.zalbetia.mobile.sdk.internal.eventbus.events

import com.zalbetia.mobile.sdk.internal.concurrency.Lockable
import com.zalbetia.mobile.sdk.internal.concurrency.getLock

object EventIdGenerator {
    private var currentId = 0
    private val lock: Lockable = getLock()

    // Returns the current id, then advances the counter.
    fun nextId(): Int {
        lock.lock()
        try {
            return currentId++
        } finally {
            lock.unlock()
        }
    }
}
