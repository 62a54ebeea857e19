/*
 * Keeps an in-memory list of performance samples for each screen and saves each added sample
 * through the collection repository. put appends to the screen's list and then launches a save on
 * the IO dispatcher. get returns the list, or an empty list if the screen has none. clear drops a
 * screen's list but does not touch saved data.
 */
package com.zalbetia.dxa.core.performance

import com.zalbetia.dxa.common.entity.DXACollectionPerformance
import com.zalbetia.dxa.common.entity.Performance
import com.zalbetia.dxa.common.enums.CollectionDataType
import com.zalbetia.dxa.core.DXASdkCore
import com.zalbetia.dxa.data.repository.CollectionRepository
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DevicePerformanceStore(
    private val core: DXASdkCore,
    private val coroutineScope: CoroutineScope,
    private val collectionRepository: CollectionRepository,
) {

    private val performancesByScreen = ConcurrentHashMap<Long, List<Performance>>()

    fun clear(screenId: Long) {
        performancesByScreen.remove(screenId)
    }

    fun get(screenId: Long): List<Performance> =
        performancesByScreen[screenId] ?: emptyList()

    fun put(screenId: Long, devicePerformance: Performance) {
        performancesByScreen[screenId] =
            (performancesByScreen[screenId] ?: emptyList()) + devicePerformance

        // The save runs in the background, so put returns before it finishes, and get already
        // shows the sample.
        coroutineScope.launch(core.dispatchers.io) {
            collectionRepository.save(
                screenId,
                DXACollectionPerformance(
                    System.nanoTime(),
                    devicePerformance,
                    devicePerformance.offset,
                    CollectionDataType.PERFORMANCE.value
                )
            )
        }
    }
}
