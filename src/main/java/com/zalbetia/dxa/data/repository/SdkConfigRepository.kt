/*
 * Exposes three configurations: the current one, read synchronously; the user's saved one; and one
 * refreshed for an account and property.
 */
package com.zalbetia.dxa.data.repository

import com.zalbetia.dxa.common.internal.models.SdkConfig

interface SdkConfigRepository {
    fun getCurrentSdkConfig(): SdkConfig

    /**
     * Java sees this getter as currentSdkConfigValue, avoiding a signature clash with
     * getCurrentSdkConfig.
     */
    @Suppress("INAPPLICABLE_JVM_NAME") @get:JvmName("currentSdkConfigValue")
    val currentSdkConfig: SdkConfig get() = getCurrentSdkConfig()

    suspend fun getUserSdkConfig(): SdkConfig
    suspend fun refreshSdkConfig(accountId: Long, propertyId: Long): SdkConfig
    suspend fun saveUserSdkConfig(sdkConfig: SdkConfig)
}
