/*
 * Records an HTTP status code as an error on the current screen. The code is turned into a string
 * inside an HttpError and logged at customer level. The last ACTIVITY or COMPOSABLE entry of the
 * in-memory screen map is then picked as the target. A DXACollectionHttpError of type HTTP_ERROR,
 * carrying the screen's elapsed time, is saved to the collection repository under that screen's id
 * or its last child's id. No match means nothing is saved.
 */
package com.zalbetia.dxa.core.features

import com.zalbetia.dxa.common.entity.DXACollectionHttpError
import com.zalbetia.dxa.common.entity.HttpError
import com.zalbetia.dxa.common.enums.CollectionDataType
import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.enums.ScreenType
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.data.datasource.impl.screen.ScreenMemoryDataSource
import com.zalbetia.dxa.data.repository.CollectionRepository

/**
 * Http error by user analytics
 */
internal class FeatureHttpError(
    private val screenInfoDataSource: ScreenMemoryDataSource,
    private val collectionRepository: CollectionRepository
) {
    /**
     * Save an Http error
     * statusCode -> HTTP response status code
     */
    suspend fun sendHttpErrorInformation(statusCode: Int) {
        val startTime = System.currentTimeMillis()
        // The status code is stored as text, e.g. 404 becomes "404".
        val httpError = HttpError(error = statusCode.toString())
        // Written before the lookup, so it is logged whether or not a screen exists.
        DXALogger.default.log("Save HTTP Error: ${httpError.error}", level = LogLevel.CUSTOMER)
        var screenName: String? = null

        // get screen
        screenInfoDataSource.get().values.toList()
            .lastOrNull { it.type == ScreenType.ACTIVITY || it.type == ScreenType.COMPOSABLE }?.let { iScreen ->
            screenName = iScreen.name
            // Elapsed screen time in milliseconds, with anything below 2 replaced by 3.
            var duration = startTime - iScreen.startTime
            if (duration < 2) duration = 3
            // An error raised while a child is active is filed under the last child in the list,
            // not the parent.
            val screenId = if (iScreen.children.isNotEmpty())
                iScreen.children.last().id
            else
                iScreen.id
            val dxaHttpError = DXACollectionHttpError(
                System.nanoTime(),
                httpError,
                duration,
                CollectionDataType.HTTP_ERROR.value
            )
            // Only reached when a matching screen exists.
            collectionRepository.save(screenId, dxaHttpError)
        }
        DXALogger.default
            .log("🐛 FeatureHttpError::sendHttpErrorInformation method called -> screenName: $screenName | statusCode: $statusCode")
    }
}
