/*
 * Changes the image quality level used for captures. It logs the level, copies the saved user
 * config with only the quality replaced and persists it, then emits the current config so that
 * subscribers to the config flow receive the update.
 */
package com.zalbetia.dxa.core.config

import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.internal.models.ImageQualityLevel
import com.zalbetia.dxa.common.log.DXALogger

internal suspend fun SetImageQualityUpdate(
    imageQualityLevel: ImageQualityLevel,
    configServiceImpl: ConfigServiceImpl,
) {
    DXALogger.default.log("⚙️Setting image quality")
    DXALogger.default.log(
        "Set image quality to ${imageQualityLevel.level}",
        logLevel = LogLevel.CUSTOMER,
    )

    // copy keeps every other user setting, including consent and masking color, as stored.
    val currentUserSdkConfig = configServiceImpl.sdkConfigRepository.getUserSdkConfig().copy(
        vsImageQuality = imageQualityLevel,
    )

    configServiceImpl.sdkConfigRepository.saveUserSdkConfig(currentUserSdkConfig)

    // Emitting after the save means getCurrentSdkConfig already reflects the new quality.
    configServiceImpl.mutableConfigFlow.tryEmit(configServiceImpl.sdkConfigRepository.getCurrentSdkConfig())
}
