/*
 * Stores recorded sessions keyed by string id and reads the lead id; all calls suspend and report
 * through DxaResult.
 */
package com.zalbetia.dxa.data.repository

import com.zalbetia.dxa.common.internal.models.Session
import com.zalbetia.dxa.data.DxaResult

interface SessionRepository {
    /** The stored lead id, empty when no session is stored yet. */
    suspend fun getLeadId(): DxaResult<String?>
    suspend fun getAll(): DxaResult<List<Session>>
    suspend fun removeById(sessionId: String): DxaResult<Unit>
    suspend fun saveSession(session: Session): DxaResult<Unit>
}
