/*
 * Turns collection storage calls into suspend functions. Each method suspends its caller and
 * launches a coroutine on the injected scope with the injected context. That coroutine passes this
 * repository and the raw continuation to a helper, which does the work. The caller continues only
 * when that helper resumes the continuation, so each helper must resume it exactly once: resuming
 * twice throws, and never resuming leaves the caller suspended.
 */
package com.zalbetia.dxa.data.repository.impl

import com.zalbetia.dxa.common.entity.DXACollection
import com.zalbetia.dxa.data.DxaResult
import com.zalbetia.dxa.data.datasource.CollectionDataSource
import com.zalbetia.dxa.data.repository.CollectionRepository
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The data source is internal rather than private, so helpers in the same module that are given
 * this instance can read it. The context is passed to every launch, so it sets the dispatcher the
 * helpers run on.
 */
internal class CollectionRepositoryImpl(
    private val coroutineContext: CoroutineContext,
    private val coroutineScope: CoroutineScope,
    internal val collectionDataSource: CollectionDataSource
) : CollectionRepository {

    // Each call runs on the given scope and context and suspends until the data source answers.
    override suspend fun getAllByScreenId(screenId: Long): DxaResult<List<DXACollection>> {
        return suspendCoroutine { continuation ->
            coroutineScope.launch(coroutineContext) {
                // GetCollectionsContinuation is built first and then called through its invoke
                // operator, unlike the lowercase helpers below, which are called directly.
                GetCollectionsContinuation(this@CollectionRepositoryImpl, screenId, continuation)()
            }
        }
    }

    override suspend fun removeAllByIds(ids: List<Long>): DxaResult<Boolean> {
        return suspendCoroutine { continuation ->
            coroutineScope.launch(coroutineContext) {
                RemoveCollectionsContinuation(this@CollectionRepositoryImpl, ids, continuation)()
            }
        }
    }

    override suspend fun save(screenId: Long, dxaCollection: DXACollection): DxaResult<Boolean> {
        return suspendCoroutine { continuation ->
            coroutineScope.launch(coroutineContext) {
                saveCollectionContinuation(this@CollectionRepositoryImpl, screenId, dxaCollection, continuation)
            }
        }
    }

    override suspend fun saveAll(
        screenId: Long,
        dxaCollections: List<DXACollection>
    ): DxaResult<Boolean> {
        return suspendCoroutine { continuation ->
            coroutineScope.launch(coroutineContext) {
                saveCollectionsContinuation(this@CollectionRepositoryImpl, screenId, dxaCollections, continuation)
            }
        }
    }

    override suspend fun updateCollection(dxaCollection: DXACollection): DxaResult<DXACollection> {
        return suspendCoroutine { continuation ->
            coroutineScope.launch(coroutineContext) {
                updateCollectionContinuation(this@CollectionRepositoryImpl, dxaCollection, continuation)
            }
        }
    }
}
