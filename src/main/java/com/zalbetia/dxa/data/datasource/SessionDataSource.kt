/*
 * Declares session storage in which the reads block, while saving and removal by id suspend.
 */
package com.zalbetia.dxa.data.datasource

import com.zalbetia.dxa.common.internal.models.Session

interface SessionDataSource {
    fun getLeadId(): String?
    fun getAll(): List<Session>
    suspend fun saveSession(session: Session)
    suspend fun removeById(sessionId: String)
}
