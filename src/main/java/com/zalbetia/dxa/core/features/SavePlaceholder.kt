/*
 * Saves a placeholder record for a screen, stamped with the monotonic clock and with its
 * millisecond offset from the screen's start.
 */
package com.zalbetia.dxa.core.features

import com.zalbetia.dxa.common.entity.DXACollectionPlaceHolder

internal suspend fun savePlaceholder(
    featureSessionReplay: FeatureSessionReplay,
    screenId: Long,
) {
    val screenEntity = featureSessionReplay.screenInfoDataSource.get(screenId)
    // Example: a start of 1,000 and a current time of 4,500 give an offset of 3,500.
    val screenStartTime = screenEntity?.startTime ?: 0L
    val currentTimeStampInNanoSeconds = System.nanoTime()
    val currentTimeStampInMillis = System.currentTimeMillis()
    // Milliseconds since the screen started. If the screen is not found, the start is 0 and this
    // is plain epoch time.
    val offset = currentTimeStampInMillis - screenStartTime
    // The nanoTime value is only comparable with other nanoTime readings.
    val placeHolder = DXACollectionPlaceHolder(currentTimeStampInNanoSeconds, true, offset)
    // Saved under screenId even when no screen entry was found.
    featureSessionReplay.collectionRepository.save(screenId, placeHolder)
}
