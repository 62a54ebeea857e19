/*
 * Deletes images by name through the image data source and resumes the continuation with either
 * Unit on success or the thrown exception as an error.
 */
package com.zalbetia.dxa.data.repository.impl

import com.zalbetia.dxa.data.DxaResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal suspend fun removeImagesContinuation(
    repository: ImageRepositoryImpl,
    imageNames: List<String>,
    continuation: Continuation<DxaResult<Unit>>
) {
    try {
        repository.imageDataSource.removeImagesByName(imageNames)
        continuation.resume(DxaResult.Success(Unit))
    } catch (e: Exception) {
        continuation.resume(DxaResult.Error(e))
    }
}
