package com.zalbetia.dxa.core.observers

import com.zalbetia.dxa.common.internal.logic.GloballyUniqueId
import com.zalbetia.dxa.data.repository.SessionRepository

class LocalLeadId internal constructor(
    private val sessionRepository: SessionRepository
) {
    /**
     * Stays empty until getOrCreate runs, because get never reads the repository.
     */
    private var leadId: String = ""

    /**
     * Returns the locally stored leadId
     */
    fun get(): String {
        return leadId
    }

    /**
     * Reads the leadId from sessionRepository, generating a new one if it is empty, stores it locally and returns it
     */
    suspend fun getOrCreate(): String {
        val data = sessionRepository.getLeadId().data
        // An empty stored value gets a newly generated id, which is not written back here. A null
        // value leaves leadId empty.
        leadId = when {
            data == "" -> {
                GloballyUniqueId.get()
            }
            data == null -> {
                ""
            }
            else -> data
        }
        return leadId
    }
}
