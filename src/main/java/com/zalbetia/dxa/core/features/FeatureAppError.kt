/*
 * Records an app error message against the current screen. It takes the last ACTIVITY or
 * COMPOSABLE entry, in the iteration order of the in-memory screen map, and saves a
 * DXACollectionAppError through the collection repository. The error goes under that screen's id,
 * or under its last child's id when it has children. If no screen matches, nothing is saved, but
 * the call is still logged.
 */
package com.zalbetia.dxa.core.features

import com.zalbetia.dxa.common.entity.AppError
import com.zalbetia.dxa.common.entity.DXACollectionAppError
import com.zalbetia.dxa.common.enums.CollectionDataType
import com.zalbetia.dxa.common.enums.ScreenType
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.data.datasource.impl.screen.ScreenMemoryDataSource
import com.zalbetia.dxa.data.repository.CollectionRepository

/**
 * Error by user analytics
 */
internal class FeatureAppError(
    private val screenInfoDataSource: ScreenMemoryDataSource,
    private val collectionRepository: CollectionRepository
) {
    /**
     * Save an applications errors
     */
    suspend fun sendAppErrorInformation(error: String) {
        // Read before the screen lookup so the duration covers screen start up to this call.
        val startTime = System.currentTimeMillis()
        val appError = AppError(error)
        var screenName: String? = null

        // get screen
        screenInfoDataSource.get().values.toList()
            .lastOrNull { it.type == ScreenType.ACTIVITY || it.type == ScreenType.COMPOSABLE }?.let { iScreen ->
            screenName = iScreen.name
            // Elapsed milliseconds since the screen started; below 2 it is raised to 3, so 0 or 1
            // (or a negative skew) becomes 3 while 2 stays 2.
            var duration = startTime - iScreen.startTime
            if (duration < 2) duration = 3
            // A screen with children gets the error filed under the last child in its list, e.g.
            // children [a, b] store under b's id.
            val screenId = if (iScreen.children.isNotEmpty())
                iScreen.children.last().id
            else
                iScreen.id
            val dxaAppError = DXACollectionAppError(
                System.nanoTime(),
                appError,
                duration,
                CollectionDataType.APP_ERROR.value
            )
            collectionRepository.save(screenId, dxaAppError)
        }
        // screenName is still null here when no ACTIVITY or COMPOSABLE screen was found.
        DXALogger.default
            .log("🐛 FeatureAppError::sendAppErrorInformation method called -> screenName: $screenName | statusCode: $error")
    }
}
