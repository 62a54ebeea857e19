/*
 * Saves a named goal, with an optional conversion value and a time offset, on the current screen.
 * It builds a Goal, logs it at customer level, and then finds the last ACTIVITY or COMPOSABLE
 * entry in the in-memory screen map. The goal is wrapped in a DXACollectionGoal of type GOAL and
 * saved under that screen's id or its last child's id. If no screen matches, only the logs are
 * written.
 */
package com.zalbetia.dxa.core.features

import com.zalbetia.dxa.common.entity.DXACollectionGoal
import com.zalbetia.dxa.common.entity.Goal
import com.zalbetia.dxa.common.enums.CollectionDataType
import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.enums.ScreenType
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.data.datasource.impl.screen.ScreenMemoryDataSource
import com.zalbetia.dxa.data.repository.CollectionRepository

/**
 * Goal analytics
 */
internal class FeatureGoal(
    private val screenInfoDataSource: ScreenMemoryDataSource,
    private val collectionRepository: CollectionRepository
) {
    /**
     * Saves a goal on the current screen; a value of 0.0 is not stored as conversion.
     *
     * @param goalName Goal name
     */
    suspend fun sendGoalInformation(goalName: String, value: Double, timeOffset: Long) {
        val startTime = System.currentTimeMillis()
        // goalName becomes conid and timeOffset is passed through unchanged as offset.
        val goal = Goal(conid = goalName, offset = timeOffset)
        // Only a nonzero value sets conv, e.g. 0.0 leaves conv unset while -1.5 or 2.0 are stored.
        if (value != 0.0) {
            goal.conv = value
        }
        // Logged before the screen lookup, so it appears even when the goal is not saved.
        DXALogger.default.log("Save goal $goalName", level = LogLevel.CUSTOMER)
        var screenName: String? = null

        // get screen
        screenInfoDataSource.get().values.toList()
            .lastOrNull { it.type == ScreenType.ACTIVITY || it.type == ScreenType.COMPOSABLE }?.let { iScreen ->
            screenName = iScreen.name
            // Milliseconds since the screen started; a result under 2 is raised to 3, e.g. 1
            // becomes 3.
            var duration = startTime - iScreen.startTime
            if (duration < 2) duration = 3
            // Children take precedence: the last child's id is used when the list is not empty.
            val screenId = if (iScreen.children.isNotEmpty())
                iScreen.children.last().id
            else
                iScreen.id
            val dxaGoal = DXACollectionGoal(
                System.nanoTime(),
                goal,
                duration,
                CollectionDataType.GOAL.value
            )
            // Saved only inside the let, so a missing screen means the goal is dropped.
            collectionRepository.save(screenId, dxaGoal)
        }
        DXALogger.default
            .log("🏆 FeatureGoal::sendGoalInformation method called -> screenName: $screenName | goalName: $goalName | value: $value")
    }
}
