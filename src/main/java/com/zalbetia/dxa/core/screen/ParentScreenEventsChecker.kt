/*
 * Moves a parent screen's stored collections over to a fragment screen that has just been launched
 * on top of it. It loads every collection under the parent id, keeps those whose type t is not one
 * of the listed lifecycle, touch, scroll, performance and status types, deletes the kept ones by
 * id and saves them again under the fragment's id.
 */
package com.zalbetia.dxa.core.screen

import com.zalbetia.dxa.common.enums.CollectionDataType
import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.internal.models.Screen
import com.zalbetia.dxa.common.log.DXALogger

/**
 * Check all the events that happened till the parent screen till the time the fragment got launched.
 */
internal suspend fun FragmentScreenTracking.checkParentScreenEvents(
    screenInfo: Screen,
    parentScreenId: Long,
    parentScreenInfo: Screen
) {
    val screenEvent = listOf(
        CollectionDataType.SCREEN_START.value,
        CollectionDataType.SCREEN_END.value,
        CollectionDataType.PERFORMANCE.value,
        CollectionDataType.TOUCH_BEGIN.value,
        CollectionDataType.TOUCH_MOVE.value,
        CollectionDataType.TOUCH_END.value,
        CollectionDataType.SCROLL_ATTENTION.value,
        CollectionDataType.PLACEHOLDER.value,
        CollectionDataType.SAMPLING_STATUS.value,
        CollectionDataType.APP_MISC.value
    )
    val allCollectionForScreen = collectionRepository.getAllByScreenId(parentScreenId)
    // A null data result gives null here, so the block below is skipped and nothing is moved.
    val filteredCollections = allCollectionForScreen.data?.filter { it.t !in screenEvent }

    DXALogger.default.log(
        "FragmentScreenTracking::checkParentScreenEvents for screen with id ${screenInfo.id} and name ${screenInfo.name} " +
                "has parent with id $parentScreenId and name ${parentScreenInfo.name} has $filteredCollections collections.",
        level = LogLevel.DEVELOPER
    )

    filteredCollections?.let { list ->
        val ids = list.map { it.id }
        collectionRepository.removeAllByIds(ids)
        collectionRepository.saveAll(screenInfo.id, list)
    }
}
