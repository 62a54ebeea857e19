/*
 * Declares Screen storage; updates and removal suspend, while lookup by id, listing by session id
 * and save are plain blocking calls.
 */
package com.zalbetia.dxa.data.dao

import com.zalbetia.dxa.common.internal.models.Screen

internal interface ScreenDao : BaseSqliteDao<Screen> {
    
    suspend fun updateJspsfById(screenId: Long, jspsf: Int?)
    suspend fun updateEndTimeById(screenId: Long, endTime: Long)
    suspend fun remove(screenId: Long)
    
    fun getById(screenId: Long): Screen?
    fun getAllBySessionId(sessionId: String): List<Screen>
    fun save(screen: Screen)
}
