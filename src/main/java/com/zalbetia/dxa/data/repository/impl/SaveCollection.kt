/*
 * Stores one collection under a screen id through the collection data source and resumes the
 * continuation with either true on success or the caught exception as an error.
 */
package com.zalbetia.dxa.data.repository.impl

import com.zalbetia.dxa.common.entity.DXACollection
import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.data.DxaResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal suspend fun saveCollectionContinuation(
    repository: CollectionRepositoryImpl,
    screenId: Long,
    collection: DXACollection,
    continuation: Continuation<DxaResult<Boolean>>
) {
    try {
        repository.collectionDataSource.addCollection(screenId, collection)
        // Success always carries true, so a failed save shows up as an error result and never as
        // false.
        continuation.resume(DxaResult.Success(true))
    } catch (e: Exception) {
        DXALogger.default.log("CollectionRepositoryImpl -> Error on saving collection for screen $screenId: $e", level = LogLevel.DEVELOPER)
        continuation.resume(DxaResult.Error(e))
    }
}
