/*
 * Passes a screen id and an end timestamp to the image data source's last-image update, then
 * resumes the continuation with either Unit or the thrown exception as an error.
 */
package com.zalbetia.dxa.data.repository.impl

import com.zalbetia.dxa.data.DxaResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal suspend fun updateLastImageEndTimestampContinuation(
    repository: ImageRepositoryImpl,
    screenId: Long,
    endTimestamp: Long,
    continuation: Continuation<DxaResult<Unit>>
) {
    try {
        repository.imageDataSource.updateLastImageEndTimeStamp(screenId, endTimestamp)
        continuation.resume(DxaResult.Success(Unit))
    } catch (e: Exception) {
        continuation.resume(DxaResult.Error(e))
    }
}
