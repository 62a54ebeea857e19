/*
 * Stores a list of collections under one screen id in a single data source call, then resumes the
 * continuation with either true or the caught exception.
 */
package com.zalbetia.dxa.data.repository.impl

import com.zalbetia.dxa.common.entity.DXACollection
import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.data.DxaResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal suspend fun saveCollectionsContinuation(
    repository: CollectionRepositoryImpl,
    screenId: Long,
    collections: List<DXACollection>,
    continuation: Continuation<DxaResult<Boolean>>
) {
    try {
        repository.collectionDataSource.addCollections(screenId, collections)
        continuation.resume(DxaResult.Success(true))
    } catch (e: Exception) {
        // The error is logged at developer level with the screen id before it is handed back.
        DXALogger.default.log("CollectionRepositoryImpl -> Error on saving collections for screen $screenId: $e", level = LogLevel.DEVELOPER)
        continuation.resume(DxaResult.Error(e))
    }
}
