/*
 * Persists a screen through the data source and converts the outcome into a DxaResult.
 */
package com.zalbetia.dxa.data.repository.impl

import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.internal.models.Screen
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.data.DxaResult

internal suspend fun ScreenRepositoryImpl.saveContinuation(screen: Screen): DxaResult<Unit> {
    return try {
        dataSource.save(screen)
        DxaResult.Success(Unit)
    } catch (error: Exception) {
        // The log line interpolates the whole screen through its toString, alongside the error.
        DXALogger.default.log("ScreenRepositoryImpl -> error on save screen: $screen error: $error", level = LogLevel.DEVELOPER)
        DxaResult.Error(error)
    }
}
