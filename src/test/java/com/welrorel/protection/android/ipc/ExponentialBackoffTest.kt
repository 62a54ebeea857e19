/*
 * Builds ExponentialBackoff with a function that always returns 0, a 1000 ms start and a 30000 ms
 * cap, and checks that the delay doubles on each next() until it reaches the cap. It must stay at
 * the cap after 56 steps, where unbounded doubling of 1000 would pass the range of a Long.
 */
package com.welrorel.protection.android.ipc

import org.junit.Assert.assertEquals
import org.junit.Test

class ExponentialBackoffTest {
    @Test
    fun delayDoublesUpToTheCapAndStaysThere() {
        val backoff = ExponentialBackoff({ 0L }, 1000, 30000)
        val delays = (1..56).map { backoff.next(); backoff.nextDelay() }
        assertEquals(listOf(1000L, 2000L, 4000L, 8000L, 16000L, 30000L), delays.take(6))
        assertEquals(30000L, delays.last())
    }
}
