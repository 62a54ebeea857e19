/*
 * Stores a new customer consent choice. It logs the change, replaces only the consent field of the
 * saved user config and persists it, then publishes the resulting current config so that observers
 * of the config flow receive it.
 */
package com.zalbetia.dxa.core.config

import com.zalbetia.dxa.common.enums.CustomerConsentType
import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.log.DXALogger

internal suspend fun SetCustomerConsentsUpdate(
    consentType: CustomerConsentType,
    configServiceImpl: ConfigServiceImpl,
) {
    DXALogger.default.log("⚙️Setting consents")
    DXALogger.default.log(
        "Set consent to ${consentType.name}",
        logLevel = LogLevel.CUSTOMER,
    )

    val currentUserSdkConfig = configServiceImpl.sdkConfigRepository.getUserSdkConfig().copy(
        userConsents = consentType,
    )

    configServiceImpl.sdkConfigRepository.saveUserSdkConfig(currentUserSdkConfig)

    // The emit runs after the save, so the published config already holds the new consent. tryEmit
    // never suspends, and its result is ignored here.
    configServiceImpl.mutableConfigFlow.tryEmit(configServiceImpl.sdkConfigRepository.getCurrentSdkConfig())
}
