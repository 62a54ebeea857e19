/*
 * Writes a changed collection through the collection data source and resumes the continuation with
 * either that collection or the caught exception as an error.
 */
package com.zalbetia.dxa.data.repository.impl

import com.zalbetia.dxa.common.entity.DXACollection
import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.data.DxaResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal suspend fun updateCollectionContinuation(
    repository: CollectionRepositoryImpl,
    collection: DXACollection,
    continuation: Continuation<DxaResult<DXACollection>>
) {
    try {
        repository.collectionDataSource.updateCollection(collection)
        // The success value is the argument object itself, not one read back from storage.
        continuation.resume(DxaResult.Success(collection))
    } catch (e: Exception) {
        DXALogger.default.log("CollectionRepositoryImpl -> Error on updating collection for screen> $e", level = LogLevel.DEVELOPER)
        continuation.resume(DxaResult.Error(e))
    }
}
