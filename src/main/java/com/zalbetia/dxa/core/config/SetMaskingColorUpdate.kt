/*
 * Sets the masking color the same way as the other config updates. It logs the raw string, stores
 * a normalized form in the user config, persists that config and emits the current config to the
 * config flow.
 */
package com.zalbetia.dxa.core.config

import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.data.datasource.impl.sdkconfig.normalizeColor

internal suspend fun SetMaskingColorUpdate(
    colorString: String,
    configServiceImpl: ConfigServiceImpl,
) {
    DXALogger.default.log("⚙️Setting masking color")
    DXALogger.default.log(
        "Set masking color to $colorString",
        logLevel = LogLevel.CUSTOMER,
    )

    // The stored value is normalizeColor's result, so it may differ from the raw string logged
    // above.
    val currentUserSdkConfig = configServiceImpl.sdkConfigRepository.getUserSdkConfig().copy(
        mMaskingColor = colorString.normalizeColor(),
    )

    configServiceImpl.sdkConfigRepository.saveUserSdkConfig(currentUserSdkConfig)

    configServiceImpl.mutableConfigFlow.tryEmit(configServiceImpl.sdkConfigRepository.getCurrentSdkConfig())
}
