/*
 * Deletes a batch of collections by id and reports the outcome to a suspended caller. If the data
 * source call returns, the caller gets Success(true). If it throws, the id list and exception are
 * logged and the caller gets Error with that exception.
 */
package com.zalbetia.dxa.data.repository.impl

import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.data.DxaResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class RemoveCollectionsContinuation(
    private val repository: CollectionRepositoryImpl,
    private val collectionIds: List<Long>,
    private val continuation: Continuation<DxaResult<Boolean>>
)
{

    suspend operator fun invoke() {
        try {
            repository.collectionDataSource.removeCollectionsByIds(collectionIds)
            // True only means removeCollectionsByIds returned without throwing. The number of
            // collections actually removed is never checked.
            continuation.resume(DxaResult.Success(true))
        } catch (exception: Exception) {
            DXALogger.default.log("CollectionRepositoryImpl -> Error on removing collections by ids $collectionIds: $exception", level = LogLevel.DEVELOPER)
            continuation.resume(DxaResult.Error(exception))
        }
    }
}
