/*
 * Updates the jspsf value of a stored screen by id.
 */
package com.zalbetia.dxa.data.repository.impl

import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.data.DxaResult

internal suspend fun ScreenRepositoryImpl.updateJspsfByIdContinuation(
    screenId: Long,
    jspsf: Int?

): DxaResult<Unit> {
    return try {
        // A null jspsf is forwarded as is; what it means for the stored row is up to the data
        // source.
        dataSource.updateJspsfById(screenId, jspsf)
        DxaResult.Success(Unit)
    } catch (error: Exception) {
        DXALogger.default.log("ScreenRepositoryImpl -> error on updateJspsfById screenId: $screenId error: $error", level = LogLevel.DEVELOPER)
        DxaResult.Error(error)
    }
}
