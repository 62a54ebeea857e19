/*
 * Declares storage for Screen records: save and the two lookups block, while removal and the field
 * updates by screen id suspend.
 */
package com.zalbetia.dxa.data.datasource

import com.zalbetia.dxa.common.internal.models.Screen

interface ScreenDataSource {
    fun save(screen: Screen)
    fun getById(screenId: Long): Screen?
    fun getAllBySessionId(sessionId: String): List<Screen>
    suspend fun remove(screenId: Long)
    suspend fun updateEndTimeById(screenId: Long, endTime: Long)
    suspend fun updateJspsfById(screenId: Long, jspsf: Int?)
}
