/*
 * Looks up one screen by id and wraps the outcome in a DxaResult.
 */
package com.zalbetia.dxa.data.repository.impl

import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.internal.models.Screen
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.data.DxaResult

internal suspend fun ScreenRepositoryImpl.getByIdContinuation(screenId: Long): DxaResult<Screen?> {
    return try {
        // A missing screen comes back as Success(null), not Error; Error means the lookup itself
        // threw.
        DxaResult.Success(dataSource.getById(screenId))
    } catch (error: Exception) {
        DXALogger.default.log("ScreenRepositoryImpl -> error on getById screenId: $screenId error: $error", level = LogLevel.DEVELOPER)
        DxaResult.Error(error)
    }
}
