/*
 * Holds one process-wide SessionTime. Each put replaces it with a copy that changes one timestamp,
 * and sessionTimeout compares its idle seconds to a limit.
 */
package com.zalbetia.dxa.core.session

import java.util.Date

internal object SessionTimeDataSource {

    private var sessionTime = SessionTime()

    fun get(): SessionTime = sessionTime

    fun putBackground(backgroundTime: Date) {
        sessionTime = sessionTime.copy(
            backgroundTime = backgroundTime
        )
    }

    fun putForeground(foregroundTime: Date) {
        sessionTime = sessionTime.copy(
            foregroundTime = foregroundTime
        )
    }

    /**
     * The comparison is inclusive, so 30 idle seconds with a 30-second timeout counts as timed
     * out.
     */
    fun sessionTimeout(timeoutInSeconds: Long) = sessionTime.idleTime >= timeoutInSeconds

}
