/*
 * Declares a blocking read of the SdkConfig and a suspending save of a new one.
 */
package com.zalbetia.dxa.data.dao

import com.zalbetia.dxa.common.internal.models.SdkConfig

internal interface SdkConfigDao : BaseSqliteDao<SdkConfig> {
    
    fun get(): SdkConfig
    suspend fun save(newConfig: SdkConfig)
}
