/*
 * Stores recorded screens per session, with every call suspending and wrapping its outcome in
 * DxaResult. Screens are looked up by numeric id and updated one field at a time, end time or
 * jspsf.
 */
package com.zalbetia.dxa.data.repository

import com.zalbetia.dxa.common.internal.models.Screen
import com.zalbetia.dxa.data.DxaResult

interface ScreenRepository {
    suspend fun getAllBySessionId(sessionId: String): DxaResult<List<Screen>>
    suspend fun getById(screenId: Long): DxaResult<Screen?>
    suspend fun removeById(screenId: Long): DxaResult<Unit>
    suspend fun save(screen: Screen): DxaResult<Unit>
    suspend fun updateEndTimeById(screenId: Long, endTime: Long): DxaResult<Unit>
    suspend fun updateJspsfById(screenId: Long, jspsf: Int?): DxaResult<Unit>
}
