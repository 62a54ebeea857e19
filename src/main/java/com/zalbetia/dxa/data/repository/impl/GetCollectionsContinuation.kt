/*
 * Runs one collection lookup for a screen and passes the outcome to a suspended caller's
 * continuation. A normal return resumes it with Success holding the list, and a caught exception
 * is logged and then resumes it with Error.
 */
package com.zalbetia.dxa.data.repository.impl

import com.zalbetia.dxa.common.entity.DXACollection
import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.data.DxaResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class GetCollectionsContinuation(private val repository: CollectionRepositoryImpl, private val screenId: Long, private val continuation: Continuation<DxaResult<List<DXACollection>>>) {

    suspend operator fun invoke() {
        try {
            val collections = repository.collectionDataSource.getCollections(screenId)
            continuation.resume(DxaResult.Success(collections))
        } catch (exception: Exception) {
            DXALogger.default.log("CollectionRepositoryImpl -> Error on getting collections for screen $screenId: $exception", level = LogLevel.DEVELOPER)
            // The exception goes back wrapped instead of being rethrown, so the caller decides how
            // to handle the failure and invoke itself returns normally.
            continuation.resume(DxaResult.Error(exception))
        }
    }
}
