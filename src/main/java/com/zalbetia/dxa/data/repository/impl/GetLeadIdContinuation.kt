/*
 * Fetches the lead id from the database source; a null id is still a Success, and only a thrown
 * exception is logged and returned as Error.
 */
package com.zalbetia.dxa.data.repository.impl

import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.data.DxaResult

internal suspend fun SessionRepositoryImpl.getLeadIdContinuation(): DxaResult<String?> {
    return try {
        DxaResult.Success(dbDataSource.getLeadId())
    } catch (error: Exception) {
        DXALogger.default.log("SessionRepositoryImpl -> error on getLeadId error: $error", level = LogLevel.DEVELOPER)
        DxaResult.Error(error)
    }
}
