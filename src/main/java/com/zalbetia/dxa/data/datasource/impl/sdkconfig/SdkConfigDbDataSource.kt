/*
 * Wraps the SQLite DAO as an SdkConfig source that never lets a DAO exception escape: a failed
 * read is logged and yields null, and a failed write is logged while the given config is still
 * returned.
 */
package com.zalbetia.dxa.data.datasource.impl.sdkconfig

import com.zalbetia.dxa.common.internal.models.SdkConfig
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.data.dao.SdkConfigDao
import com.zalbetia.dxa.data.datasource.SdkConfigDataSource

internal class SdkConfigDbDataSource(
    private val sdkConfigDaoSqlite: SdkConfigDao,
) : SdkConfigDataSource {
    /**
     * Both ids are ignored because the DAO's get takes no arguments.
     */
    override suspend fun get(accountId: Long?, propertyId: Long?): SdkConfig? {
        return try {
            sdkConfigDaoSqlite.get()
        } catch (e: Exception) {
            DXALogger.default.log("⚙️Error refreshing Sdk config: ${e.message}")
            null
        }
    }

    override suspend fun save(sdkConfig: SdkConfig): SdkConfig {
        try {
            sdkConfigDaoSqlite.save(sdkConfig)
        } catch (e: Exception) {
            DXALogger.default.log("⚙️Error saving Sdk config: ${e.message}")
        }
        return sdkConfig
    }
}
