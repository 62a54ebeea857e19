/*
 * Attaches a caller-supplied custom dimension to the current screen. It takes the last ACTIVITY or
 * COMPOSABLE entry in the in-memory screen map and wraps the dimension with a nanoTime value and
 * the screen's elapsed time in a DXACollectionDimension. That record is saved to the collection
 * repository under the screen's id or its last child's id. Without a matching screen nothing is
 * stored, yet both log lines still run.
 */
package com.zalbetia.dxa.core.features

import com.zalbetia.dxa.common.entity.CustomDimension
import com.zalbetia.dxa.common.entity.DXACollectionDimension
import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.enums.ScreenType
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.data.datasource.impl.screen.ScreenMemoryDataSource
import com.zalbetia.dxa.data.repository.CollectionRepository

/**
 * Custom dimension
 */
internal class FeatureCustomDimension(
    private val screenMemoryDataSource: ScreenMemoryDataSource,
    private val collectionRepository: CollectionRepository
) {
    /**
     * Saves a custom dimension on the current screen
     */
    suspend fun sendCustomDimension(dimension: CustomDimension) {
        // Taken first so the elapsed time is measured up to the moment of the call.
        val startTime = System.currentTimeMillis()
        var screenName: String? = null

        // get screen
        screenMemoryDataSource.get().values.toList()
            .lastOrNull { it.type == ScreenType.ACTIVITY || it.type == ScreenType.COMPOSABLE }?.let { iScreen ->
            screenName = iScreen.name
            // Durations under 2 ms are forced to 3, e.g. a screen started 1 ms ago yields 3.
            var duration = startTime - iScreen.startTime
            if (duration < 2) duration = 3
            // With children present, the record belongs to the last child, otherwise to the screen
            // itself.
            val screenId = if (iScreen.children.isNotEmpty())
                iScreen.children.last().id
            else
                iScreen.id
            val dxaCustomDimension = DXACollectionDimension(
                System.nanoTime(),
                dimension,
                duration
            )
            // Unlike the other collection records built here, this one is given no
            // CollectionDataType value.
            collectionRepository.save(screenId, dxaCustomDimension)
        }
        // The customer-level line is logged even when no screen was found and nothing was saved.
        DXALogger.default.log("Save Custom Dimension ${dimension.name}", level = LogLevel.CUSTOMER)
        DXALogger.default
            .log("🧊 FeatureCustomDimension::sendCustomDimension method called -> screenName: $screenName | dimension: $dimension")
    }

}
