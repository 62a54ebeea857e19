/*
 * Keeps the current Session in memory inside an AtomicReference and replaces it as a whole on each
 * change. put copies the current session with the given fields changed, get reads it, and clean
 * swaps in a default Session.
 */
package com.zalbetia.dxa.data.datasource.impl.session

import com.zalbetia.dxa.common.enums.ConnectivityType
import com.zalbetia.dxa.common.internal.models.Multiplatform
import com.zalbetia.dxa.common.internal.models.Session
import java.util.concurrent.atomic.AtomicReference

internal class SessionMemoryDataSource {

    private val sessionRef = AtomicReference(
        Session()
    )

    /**
     * Each omitted argument defaults to the current value, so put(leadId = x) changes only the
     * lead id.
     */
    fun put(
        sessionId: String = this.get().sessionId,
        leadId: String = this.get().leadId,
        platform: Multiplatform = this.get().platform,
        connectivityType: ConnectivityType = this.get().connectivityType,
        manualTrackingEnabled: Boolean = this.get().manualTrackingEnabled,
    ) {
        // copy keeps every other Session field unchanged.
        val session = this.get().copy(
            sessionId = sessionId,
            leadId = leadId,
            platform = platform,
            connectivityType = connectivityType,
            manualTrackingEnabled = manualTrackingEnabled,
        )

        sessionRef.set(session)
    }

    fun get(): Session {
        return sessionRef.get()
    }

    fun clean() {
        sessionRef.set(
            Session()
        )
    }
}
