/*
 * Attaches one image to the screen with the given id through the image data source and resumes the
 * continuation with either Unit or the exception if that call throws.
 */
package com.zalbetia.dxa.data.repository.impl

import com.zalbetia.dxa.common.entity.Image
import com.zalbetia.dxa.data.DxaResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal suspend fun saveImageContinuation(
    repository: ImageRepositoryImpl,
    screenId: Long,
    image: Image,
    continuation: Continuation<DxaResult<Unit>>
) {
    try {
        repository.imageDataSource.addImageToScreenById(screenId, image)
        continuation.resume(DxaResult.Success(Unit))
    } catch (e: Exception) {
        continuation.resume(DxaResult.Error(e))
    }
}
