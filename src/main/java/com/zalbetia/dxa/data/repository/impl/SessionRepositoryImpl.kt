/*
 * Turns session storage calls into suspend functions. Each call suspends the caller with
 * suspendCoroutine, launches the work on the injected scope and context, and resumes the caller
 * with the DxaResult that work produces.
 */
package com.zalbetia.dxa.data.repository.impl

import com.zalbetia.dxa.common.internal.models.Session
import com.zalbetia.dxa.data.DxaResult
import com.zalbetia.dxa.data.datasource.impl.session.SessionDbDataSource
import com.zalbetia.dxa.data.datasource.impl.session.SessionMemoryDataSource
import com.zalbetia.dxa.data.repository.SessionRepository
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * memoryDataSource and dbDataSource are internal, so other code in the module can read them.
 */
internal class SessionRepositoryImpl(
    private val coroutineContext: CoroutineContext,
    private val coroutineScope: CoroutineScope,
    internal val memoryDataSource: SessionMemoryDataSource,
    internal val dbDataSource: SessionDbDataSource,
): SessionRepository {

    /**
     * The caller stays suspended until the launched coroutine calls resume. If that coroutine
     * never resumes, the caller never continues.
     */
    override suspend fun getLeadId(): DxaResult<String?> = suspendCoroutine { continuation ->
        coroutineScope.launch(coroutineContext) {
            continuation.resume(getLeadIdContinuation())
        }
    }

    override suspend fun getAll(): DxaResult<List<Session>> = suspendCoroutine { continuation ->
        coroutineScope.launch(coroutineContext) {
            continuation.resume(getAllContinuation())
        }
    }

    override suspend fun removeById(sessionId: String): DxaResult<Unit> = suspendCoroutine { continuation ->
        coroutineScope.launch(coroutineContext) {
            continuation.resume(removeByIdContinuation(sessionId))
        }
    }

    /**
     * Unlike the other three methods, this one passes the continuation itself into
     * saveSessionCoroutine. The caller resumes only when that function resumes it.
     */
    override suspend fun saveSession(session: Session): DxaResult<Unit> = suspendCoroutine { continuation ->
        coroutineScope.launch(coroutineContext) {
            saveSessionCoroutine(session, continuation)
        }
    }
}
