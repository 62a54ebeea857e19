/*
 * Stores one placeholder collection for a screen, with a time offset from that screen's start.
 */
package com.zalbetia.dxa.core.screen

import com.zalbetia.dxa.common.entity.DXACollectionPlaceHolder
import com.zalbetia.dxa.common.internal.models.Screen

internal class PlaceholderCollectionSaver(private val screenRecording: ScreenRecording, private val screen: Screen?, private val screenInfo: Screen) {

    suspend fun save() {
        val screenId = screen?.id ?: screenInfo.id
        // With no stored start time the offset is the full epoch millis, that is, now minus 0.
        val collection = DXACollectionPlaceHolder(System.nanoTime(), true, System.currentTimeMillis() - (screenRecording.screenInfoDataSource.get(screenId)?.startTime ?: 0L))
        screenRecording.collectionRepository.save(screenId, collection)
    }
}
