/*
 * Tracks the current lead id and session id, and persists a new session. create resolves the ids,
 * publishes them to state flows read through leadId and sessionId, then saves the session on the
 * IO dispatcher without waiting. The subscribe methods watch those flows on the background
 * dispatcher and raise the matching flag once an id is non-empty.
 */
package com.zalbetia.dxa.core.session

import com.zalbetia.dxa.common.internal.models.Customer
import com.zalbetia.dxa.common.internal.models.Multiplatform
import com.zalbetia.dxa.common.internal.models.Session
import com.zalbetia.dxa.core.DXASdkCore
import com.zalbetia.dxa.core.observers.LocalLeadId
import com.zalbetia.dxa.data.repository.SessionRepository
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class CreateSession(
    private val sdkSession: CoroutineScope,
    private val coreSdk: DXASdkCore,
    private val localLeadId: LocalLeadId,
    private val sessionRepository: SessionRepository
) {

    private val leadIdEmitted = MutableStateFlow(false)
    private val sessionIdEmitted = MutableStateFlow(false)

    /**
     * Both start as empty strings, so leadId and sessionId read empty until create runs.
     */
    private val leadIdValue = MutableStateFlow("")
    private val sessionIdValue = MutableStateFlow("")

    private val leadIdFlow: StateFlow<String> = leadIdValue.asStateFlow()
    private val sessionIdFlow: StateFlow<String> = sessionIdValue.asStateFlow()

    val leadId: String
        get() = leadIdFlow.value

    val sessionId: String
        get() = sessionIdFlow.value


    /**
     * Applies block atomically through update, so a caller can test and set the flag in one step.
     */
    fun shouldEmitLeadId(block: (Boolean) -> Boolean) = leadIdEmitted.update(block)

    fun shouldEmitSessionId(block: (Boolean) -> Boolean) = sessionIdEmitted.update(block)

    suspend fun create(customer: Customer, platform: Multiplatform, leadId: String? = null) {
        // An explicit leadId wins; otherwise the locally stored one is fetched or created.
        val resolvedLeadId = leadId ?: localLeadId.getOrCreate()
        val sId = customer.sessionId
        leadIdValue.value = resolvedLeadId
        sessionIdValue.value = sId
        val session = Session(sId, resolvedLeadId, Date(), platform)
        // The ids are published before this launch, so readers see them even while the save is
        // pending or if it fails.
        sdkSession.launch(coreSdk.dispatchers.io) {
            sessionRepository.saveSession(session)
        }
    }

    fun subscribeToLeadIdUpdates() {
        sdkSession.launch(coreSdk.dispatchers.background) {
            // A StateFlow replays its current value, so an id set before subscribing still raises
            // the flag; each call starts another collector.
            leadIdFlow.onEach {
                if (it.isNotEmpty())
                    shouldEmitLeadId { true }
            }.launchIn(this)
        }
    }

    fun subscribeToSessionIdUpdates() {
        sdkSession.launch(coreSdk.dispatchers.background) {
            sessionIdFlow.onEach {
                if (it.isNotEmpty())
                    shouldEmitSessionId { true }
            }.launchIn(this)
        }
    }

}
