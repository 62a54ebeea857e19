/*
 * Fetches a session's screens from the repository's data source and resumes the continuation with
 * either a success holding the list or an error holding the caught exception.
 */
package com.zalbetia.dxa.data.repository.impl

import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.common.internal.models.Screen
import com.zalbetia.dxa.data.DxaResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Not a suspend function, so the lookup runs on the calling thread.
 */
internal fun getAllBySessionIdContinuation(
    repository: ScreenRepositoryImpl,
    sessionId: String,
    continuation: Continuation<DxaResult<List<Screen>>>
) {
    try {
        val screens = repository.dataSource.getAllBySessionId(sessionId)
        continuation.resume(DxaResult.Success(screens))
    } catch (e: Exception) {
        // Failures are logged at developer level with the session id before the error result is
        // passed on.
        DXALogger.default.log("ScreenRepositoryImpl -> error on getAllBySessionId sessionId: $sessionId error: $e", level = LogLevel.DEVELOPER)
        continuation.resume(DxaResult.Error(e))
    }
}
