/*
 * Writes the session into the in-memory source and then the database, and reports the outcome by
 * resuming the given continuation rather than returning it.
 */
package com.zalbetia.dxa.data.repository.impl

import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.internal.models.Session
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.data.DxaResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal suspend fun SessionRepositoryImpl.saveSessionCoroutine(
    session: Session,
    continuation: Continuation<DxaResult<Unit>>,
) {
    try {
        memoryDataSource.put(session.sessionId, session.leadId, session.platform)
        dbDataSource.saveSession(session)
        continuation.resume(DxaResult.Success(Unit))
    } catch (e: Exception) {
        DXALogger.default.log(
            "SessionRepositoryImpl -> error on saveSession sessionId: ${session.sessionId} error: $e",
            level = LogLevel.DEVELOPER
        )
        // This also runs when the database write fails after the memory write succeeded, so the
        // caller gets an error while the memory copy may already hold the session.
        continuation.resume(DxaResult.Error(e))
    }
}
