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

internal class SessionRepositoryImpl(
    private val coroutineContext: CoroutineContext,
    private val coroutineScope: CoroutineScope,
    private val memoryDataSource: SessionMemoryDataSource,
    private val dbDataSource: SessionDbDataSource,
): SessionRepository {

    /**
     * The caller suspends until the launched job resumes it. Any exception becomes DxaResult.Error
     * instead of being thrown.
     */
    override suspend fun getLeadId(): DxaResult<String> = suspendCoroutine { continuation ->
        coroutineScope.launch(coroutineContext) {
            try {
                val dbSessions = dbDataSource.getAll()
                val memorySessions = memoryDataSource.getAll()

                // Memory sessions come first, and maxByOrNull keeps the first maximum, so a memory
                // session wins a lastUpdated tie.
                val newestSession = memorySessions.toMutableList().apply { addAll(dbSessions) }.maxByOrNull { it.lastUpdated }

                // With no sessions in either source, the !! throws and the result is
                // DxaResult.Error.
                continuation.resume(DxaResult.Success(newestSession!!.leadId))
            } catch (e: Exception) {
                continuation.resume(DxaResult.Error(e))
            }
        }
    }

    override suspend fun getAll(): DxaResult<List<Session>> = suspendCoroutine { continuation ->
        coroutineScope.launch(coroutineContext) {
            try {
                continuation.resume(DxaResult.Success(dbDataSource.getAll()))
            } catch (e: Exception) {
                continuation.resume(DxaResult.Error(e))
            }
        }
    }

    override suspend fun removeById(sessionId: String): DxaResult<Unit> = suspendCoroutine { continuation ->
        coroutineScope.launch(coroutineContext) {
            try {
                dbDataSource.removeById(sessionId)
                continuation.resume(DxaResult.Success(Unit))
            } catch (e: Exception) {
                continuation.resume(DxaResult.Error(e))
            }
        }
    }

    override suspend fun saveSession(session: Session): DxaResult<Unit> = suspendCoroutine { continuation ->
        coroutineScope.launch(coroutineContext) {
            try {
                dbDataSource.save(session)
                continuation.resume(DxaResult.Success(Unit))
            } catch (e: Exception) {
                continuation.resume(DxaResult.Error(e))
            }
        }
    }
}
