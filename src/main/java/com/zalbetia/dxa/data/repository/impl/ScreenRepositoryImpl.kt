/*
 * Wraps screen storage in suspend functions that suspend the caller and do the work in a coroutine
 * launched on the given scope and context. getAllBySessionId hands its continuation to a helper
 * that must resume it. The other four methods call a helper that returns a DxaResult and resume
 * the caller with that value themselves.
 */
package com.zalbetia.dxa.data.repository.impl

import com.zalbetia.dxa.common.internal.models.Screen
import com.zalbetia.dxa.data.DxaResult
import com.zalbetia.dxa.data.datasource.ScreenDataSource
import com.zalbetia.dxa.data.repository.ScreenRepository
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ScreenRepositoryImpl(
    private val coroutineContext: CoroutineContext,
    private val coroutineScope: CoroutineScope,
    internal val dataSource: ScreenDataSource
) : ScreenRepository {

    // Each call runs on the given scope and context and suspends until the data source answers.
    override suspend fun getAllBySessionId(sessionId: String): DxaResult<List<Screen>> {
        return suspendCoroutine { continuation ->
            coroutineScope.launch(coroutineContext) {
                // The helper receives this repository, through which it can reach the internal
                // dataSource, and it takes over resuming the continuation.
                getAllBySessionIdContinuation(this@ScreenRepositoryImpl, sessionId, continuation)
            }
        }
    }

    override suspend fun getById(screenId: Long): DxaResult<Screen?> {
        return suspendCoroutine { continuation ->
            coroutineScope.launch(coroutineContext) {
                // A null Screen inside the result is handed straight back to the caller, not
                // turned into an error here.
                continuation.resume(getByIdContinuation(screenId))
            }
        }
    }

    override suspend fun removeById(screenId: Long): DxaResult<Unit> {
        return suspendCoroutine { continuation ->
            coroutineScope.launch(coroutineContext) {
                continuation.resume(removeByIdContinuation(screenId))
            }
        }
    }

    override suspend fun save(screen: Screen): DxaResult<Unit> {
        return suspendCoroutine { continuation ->
            coroutineScope.launch(coroutineContext) {
                continuation.resume(saveContinuation(screen))
            }
        }
    }

    override suspend fun updateEndTimeById(screenId: Long, endTime: Long): DxaResult<Unit> {
        return suspendCoroutine { continuation ->
            coroutineScope.launch(coroutineContext) {
                continuation.resume(updateEndTimeByIdContinuation(screenId, endTime))
            }
        }
    }

    override suspend fun updateJspsfById(screenId: Long, jspsf: Int?): DxaResult<Unit> {
        return suspendCoroutine { continuation ->
            coroutineScope.launch(coroutineContext) {
                // A null jspsf is forwarded unchanged to the helper rather than being rejected or
                // defaulted here.
                continuation.resume(updateJspsfByIdContinuation(screenId, jspsf))
            }
        }
    }
}
