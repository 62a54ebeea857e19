/*
 * Keeps one merged SDK configuration built from a server copy and a user copy held in memory.
 * refreshSdkConfig fetches the server copy, stores it in the database and merges it.
 * saveUserSdkConfig stores the user copy and re-merges it with the database copy. Both paths end
 * in mergeSdkConfigs, the only writer of currentConfig.
 */
package com.zalbetia.dxa.data.repository.impl

import android.graphics.Color
import com.zalbetia.dxa.common.internal.models.ImageQualityLevel
import com.zalbetia.dxa.common.internal.models.SdkConfig
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.data.datasource.impl.sdkconfig.SdkConfigDbDataSource
import com.zalbetia.dxa.data.datasource.impl.sdkconfig.SdkConfigMemoryDataSource
import com.zalbetia.dxa.data.datasource.impl.sdkconfig.SdkConfigRemoteDataSource
import com.zalbetia.dxa.data.repository.SdkConfigRepository

internal class SdkConfigRepositoryImpl(
    private val memoryDataSource: SdkConfigMemoryDataSource,
    private val dbDataSource: SdkConfigDbDataSource,
    private val remoteDataSource: SdkConfigRemoteDataSource,
) : SdkConfigRepository {

    /**
     * Holds a default SdkConfig until the first merge runs, so early readers get defaults rather
     * than null.
     */
    private var currentConfig: SdkConfig = SdkConfig()

    override fun getCurrentSdkConfig() = currentConfig

    override suspend fun getUserSdkConfig(): SdkConfig {
        return memoryDataSource.get()
    }

    override suspend fun refreshSdkConfig(accountId: Long, propertyId: Long): SdkConfig {
        val remoteConfig = remoteDataSource.get(accountId, propertyId)
        if (remoteConfig != null) {
            dbDataSource.save(remoteConfig)
            mergeSdkConfigs(remoteConfig)
        }
        // When the remote fetch yields null, nothing is saved or merged, and the previously merged
        // config is returned unchanged.
        return getCurrentSdkConfig()
    }

    override suspend fun saveUserSdkConfig(sdkConfig: SdkConfig) {
        memoryDataSource.save(sdkConfig)
        // With no stored server copy, an empty SdkConfig stands in, so the user's values still
        // merge against defaults.
        val storedConfig = dbDataSource.get() ?: SdkConfig()
        mergeSdkConfigs(storedConfig)
    }

    private suspend fun mergeSdkConfigs(serverConfig: SdkConfig) {

        val userConfig = memoryDataSource.get()

        DXALogger.default.log("⚙️Merging Sdk configs")
        // The server flag only decides precedence for masking color and image quality. For
        // example, if the flag is set and the server color is null but the user's is set, the
        // user's color wins. If both are null, the fixed fallback color is used.
        val mergedConfigs = if (serverConfig.mscOverrideUserConfigs) {
            DXALogger.default.log("⚙️overriding user config.")
            serverConfig.copy(mMaskingColor = serverConfig.mMaskingColor ?: userConfig.mMaskingColor ?: Color.parseColor("#808080"),
                            vsImageQuality = serverConfig.vsImageQuality ?: userConfig.vsImageQuality ?: ImageQualityLevel.Average)
        } else {
            DXALogger.default.log("⚙️keeping user config over.")
            serverConfig.copy(mMaskingColor = userConfig.mMaskingColor ?: serverConfig.mMaskingColor ?: Color.parseColor("#808080"),
                            vsImageQuality = userConfig.vsImageQuality ?: serverConfig.vsImageQuality ?: ImageQualityLevel.Average)
        }.copy(accountId = userConfig.accountId,
               propertyId = userConfig.propertyId,
               userConsents = userConfig.userConsents,
               enhancedLogsEnabled = userConfig.enhancedLogsEnabled,
               crashReporterEnabled = userConfig.crashReporterEnabled,
               shouldCaptureQueryParams = userConfig.shouldCaptureQueryParams,
               networkAnalyticsEnabled = userConfig.networkAnalyticsEnabled,
        )

        currentConfig = mergedConfigs
    }
}
