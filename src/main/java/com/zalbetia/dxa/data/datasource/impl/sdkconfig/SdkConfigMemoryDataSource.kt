/*
 * Keeps one SdkConfig in a field that starts as a default SdkConfig, so get never returns null.
 * Both ids are ignored, and save replaces the field and returns the stored value.
 */
package com.zalbetia.dxa.data.datasource.impl.sdkconfig

import com.zalbetia.dxa.common.internal.models.SdkConfig
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.data.datasource.SdkConfigDataSource

class SdkConfigMemoryDataSource : SdkConfigDataSource {
    private var cachedConfig = SdkConfig()
    override suspend fun get(accountId: Long?, propertyId: Long?): SdkConfig {
        return cachedConfig
    }

    override suspend fun save(sdkConfig: SdkConfig): SdkConfig {
        DXALogger.default.log("⚙️saving user sdk config -> $sdkConfig")
        cachedConfig = sdkConfig
        return cachedConfig
    }
}
