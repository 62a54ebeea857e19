/*
 * Saves a list of gesture collections through the collection repository when the instance is
 * invoked from a coroutine.
 */
package com.zalbetia.dxa.buildercommon

import com.zalbetia.dxa.common.entity.DXACollection

internal class SaveGesturesLambda(
    private val impl: ZalbetiaDXAImpl,
    private val items: List<DXACollection>
) {

    operator suspend fun invoke() {
        // Items are saved under the id of the last screen info.
        impl.collectionRepository.saveAll(impl.screenInfoDataSource.last.id, items)
    }
}
