/*
 * Exposes image storage as suspend functions using the same bridge as the other repositories. Each
 * method suspends the caller, launches on the given scope and context, and hands this repository
 * and the continuation to a helper that resumes it with the result. Every helper must resume
 * exactly once, or the caller either stays suspended or fails with an exception.
 */
package com.zalbetia.dxa.data.repository.impl

import com.zalbetia.dxa.common.entity.Image
import com.zalbetia.dxa.data.DxaResult
import com.zalbetia.dxa.data.datasource.ImageDataSource
import com.zalbetia.dxa.data.repository.ImageRepository
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Unlike the collection and screen repositories, this constructor takes the scope before the
 * context, so positional call sites must follow this order.
 */
internal class ImageRepositoryImpl(
    private val coroutineScope: CoroutineScope,
    private val coroutineContext: CoroutineContext,
    internal val imageDataSource: ImageDataSource
) : ImageRepository {
    // Each call runs on the given scope and context and suspends until the data source answers.
    override suspend fun addToScreenId(screenId: Long, image: Image): DxaResult<Unit> {
        return suspendCoroutine { continuation ->
            coroutineScope.launch(coroutineContext) {
                saveImageContinuation(this@ImageRepositoryImpl, screenId, image, continuation)
            }
        }
    }

    override suspend fun getByScreenId(screenId: Long): DxaResult<List<Image>> {
        return suspendCoroutine { continuation ->
            coroutineScope.launch(coroutineContext) {
                getScreenImagesContinuation(this@ImageRepositoryImpl, screenId, continuation)
            }
        }
    }

    override suspend fun removeAllByName(imageNames: List<String>): DxaResult<Unit> {
        // An empty imageNames list is still forwarded to the helper, because nothing here
        // short-circuits it.
        return suspendCoroutine { continuation ->
            coroutineScope.launch(coroutineContext) {
                removeImagesContinuation(this@ImageRepositoryImpl, imageNames, continuation)
            }
        }
    }

    override suspend fun updateLastScreenImageEndTimeStamp(
        screenId: Long,
        endTimestamp: Long
    ): DxaResult<Unit> {
        return suspendCoroutine { continuation ->
            coroutineScope.launch(coroutineContext) {
                updateLastImageEndTimestampContinuation(this@ImageRepositoryImpl, screenId, endTimestamp, continuation)
            }
        }
    }
}
