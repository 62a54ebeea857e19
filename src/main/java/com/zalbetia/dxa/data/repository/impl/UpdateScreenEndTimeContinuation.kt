/*
 * Sets the end time of one stored screen by id and reports the outcome as a DxaResult.
 */
package com.zalbetia.dxa.data.repository.impl

import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.data.DxaResult

internal suspend fun ScreenRepositoryImpl.updateEndTimeByIdContinuation(
    screenId: Long,
    endTime: Long

): DxaResult<Unit> {
    return try {
        // endTime is passed through as is, with no range check here.
        dataSource.updateEndTimeById(screenId, endTime)
        DxaResult.Success(Unit)
    } catch (error: Exception) {
        DXALogger.default.log("ScreenRepositoryImpl -> error on updateEndTimeById screenId: $screenId error: $error", level = LogLevel.DEVELOPER)
        DxaResult.Error(error)
    }
}
