/*
 * Loads one screen's images by id from the image data source and resumes the continuation with
 * either the list or the thrown exception.
 */
package com.zalbetia.dxa.data.repository.impl

import com.zalbetia.dxa.common.entity.Image
import com.zalbetia.dxa.data.DxaResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal suspend fun getScreenImagesContinuation(
    repository: ImageRepositoryImpl,
    screenId: Long,
    continuation: Continuation<DxaResult<List<Image>>>
) {
    try {
        val images = repository.imageDataSource.getScreenImagesById(screenId)
        continuation.resume(DxaResult.Success(images))
    } catch (e: Exception) {
        // The failure is not logged and reaches the caller only as the error result.
        continuation.resume(DxaResult.Error(e))
    }
}
