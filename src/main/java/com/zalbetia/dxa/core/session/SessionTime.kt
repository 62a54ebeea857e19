/*
 * Pairs foreground and background timestamps to measure the idle seconds between them.
 */
package com.zalbetia.dxa.core.session

import java.util.Date
import java.util.concurrent.TimeUnit

internal data class SessionTime(
    val foregroundTime: Date = Date(),
    val backgroundTime: Date = Date()
) {
    /**
     * For example, a background time of 1000 ms and a foreground time of 46900 ms give 45 seconds,
     * since the conversion truncates.
     */
    val idleTime
        get() = TimeUnit.MILLISECONDS.toSeconds(foregroundTime.time - backgroundTime.time)
}
