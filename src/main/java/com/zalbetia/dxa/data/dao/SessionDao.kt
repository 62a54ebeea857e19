/*
 * Declares Session storage: blocking lead id lookup and listing of all sessions, with suspending
 * save and removal by session id.
 */
package com.zalbetia.dxa.data.dao

import com.zalbetia.dxa.common.internal.models.Session

internal interface SessionDao : BaseSqliteDao<Session> {
    
    fun getLeadId(): String?
    fun getAll(): List<Session>

    suspend fun saveSession(session: Session)
    suspend fun removeById(sessionId: String)
}
