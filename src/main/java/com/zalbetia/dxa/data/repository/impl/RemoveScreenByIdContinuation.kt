/*
 * Deletes one screen by id through the data source and reports the outcome as a DxaResult.
 */
package com.zalbetia.dxa.data.repository.impl

import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.data.DxaResult

internal suspend fun ScreenRepositoryImpl.removeByIdContinuation(
    screenId: Long
): DxaResult<Unit> {
    return try {
        dataSource.remove(screenId)
        // Success(Unit) is reached only when remove returned without throwing.
        DxaResult.Success(Unit)
    } catch (error: Exception) {
        DXALogger.default.log("ScreenRepositoryImpl -> error on removeById screenId: $screenId error: $error", level = LogLevel.DEVELOPER)
        DxaResult.Error(error)
    }
}
