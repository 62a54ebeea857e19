/*
 * Deletes a session from memory and from the database, returning any thrown exception as a logged
 * Error.
 */
package com.zalbetia.dxa.data.repository.impl

import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.data.DxaResult

internal suspend fun SessionRepositoryImpl.removeByIdContinuation(
    sessionId: String
): DxaResult<Unit> {
    return try {
        // The in-memory session is cleared only when it is the one being removed.
        if (memoryDataSource.get().sessionId == sessionId) {
            memoryDataSource.clean()
        }
        // This runs after the memory check, so an exception there skips this delete; otherwise the
        // row is removed whatever the in-memory id was.
        dbDataSource.removeById(sessionId)
        DxaResult.Success(Unit)
    } catch (error: Exception) {
        DXALogger.default.log("SessionRepositoryImpl -> error on removeById sessionId: $sessionId error: $error", level = LogLevel.DEVELOPER)
        DxaResult.Error(error)
    }
}
