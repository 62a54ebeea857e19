/*
 * Declares suspend get and save for SdkConfig; both get filters default to null.
 */
package com.zalbetia.dxa.data.datasource

import com.zalbetia.dxa.common.internal.models.SdkConfig

interface SdkConfigDataSource {
    suspend fun get(accountId: Long? = null, propertyId: Long? = null): SdkConfig?
    suspend fun save(sdkConfig: SdkConfig): SdkConfig
}
