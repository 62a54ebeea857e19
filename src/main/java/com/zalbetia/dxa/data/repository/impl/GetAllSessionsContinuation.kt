/*
 * Reads all stored sessions from the database source and returns them wrapped in
 * DxaResult.Success, so callers branch on the result rather than catching exceptions.
 */
package com.zalbetia.dxa.data.repository.impl

import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.internal.models.Session
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.data.DxaResult

internal suspend fun SessionRepositoryImpl.getAllContinuation(): DxaResult<List<Session>> {
    return try {
        DxaResult.Success(dbDataSource.getAll())
    } catch (error: Exception) {
        DXALogger.default.log("SessionRepositoryImpl -> error on getAll error: $error", level = LogLevel.DEVELOPER)
        DxaResult.Error(error)
    }
}
