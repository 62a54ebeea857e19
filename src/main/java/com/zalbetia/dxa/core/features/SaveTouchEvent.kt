/*
 * Turns a raw touch event into a touch start, move or end collection, timed from the current
 * screen's start, and saves it under the given screen id.
 */
package com.zalbetia.dxa.core.features

import com.zalbetia.dxa.common.entity.DXACollectionTouchEnd
import com.zalbetia.dxa.common.entity.DXACollectionTouchMove
import com.zalbetia.dxa.common.entity.DXACollectionTouchStart
import com.zalbetia.dxa.common.entity.TouchEvent
import com.zalbetia.dxa.common.enums.CollectionDataType

internal suspend fun saveTouchEvent(featureTouch: FeatureTouch, touchEvent: TouchEvent, screenId: Long){
    val screenStartTime = featureTouch.screenMemoryDataSource.last.startTime
    // Example: the screen started at 1000 ms and the event came at 1250 ms, which gives 250 and is
    // saved. An event at exactly 1000 ms gives 0 and is dropped as well.
    val timeStamp = touchEvent.eventTimeInMillis - screenStartTime
    // Skip events that happened before the current screen started
    if (timeStamp > 0) {
        // Any action value other than begin or move is stored as a touch end.
        val collection = when (touchEvent.action) {
            CollectionDataType.TOUCH_BEGIN.value -> DXACollectionTouchStart(touchEvent.id, listOf(touchEvent), timeStamp)
            CollectionDataType.TOUCH_MOVE.value -> DXACollectionTouchMove(touchEvent.id, listOf(touchEvent), timeStamp)
            else -> DXACollectionTouchEnd(touchEvent.id, listOf(touchEvent), timeStamp)
        }
        featureTouch.collectionRepository.save(screenId, collection)
    }
}
