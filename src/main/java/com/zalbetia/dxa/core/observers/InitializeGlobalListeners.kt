package com.zalbetia.dxa.core.observers

import com.zalbetia.dxa.common.config.ConfigService
import com.zalbetia.dxa.common.extensions.acceptAnalytics
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.core.DXASdkCore
import kotlinx.coroutines.withContext

/**
 * Initializes global listeners
 * @property coreSdk - provides is module enabled
 * @property lifecycleObserver - service for lifecycle observation
 * @property configService - provides the current user consents
 */
internal class InitializeGlobalListeners(
    internal val coreSdk: DXASdkCore,
    internal val lifecycleObserver: DXALifecycleObserver,
    private val configService: ConfigService
) {

    /**
     * Enables or disables global listeners depending on analytics consent and whether the SDK is running
     */
    suspend operator fun invoke() {
        val consents = configService.getCurrentConfig().userConsents
        DXALogger.default.log("InitializeGlobalListeners.invoke method called CustomerConsentMemoryDataSource.customerConsent: $consents")
        // Listeners are enabled only when analytics consent is given and the SDK is running. If
        // either is missing, they are disabled, so calling invoke again after a consent change
        // reapplies the state.
        when (acceptAnalytics(consents) && coreSdk.running) {
            true -> {
                DXALogger.default.log("enable screen record")
                // Both branches switch to the UI dispatcher, so enabling and disabling always run
                // on the same dispatcher.
                withContext(coreSdk.dispatchers.ui) {
                    enableLifecycleListener()
                }
            }
            false -> {
                DXALogger.default.log("disable screen record")
                withContext(coreSdk.dispatchers.ui) {
                    LifecycleListenerDisabler(this@InitializeGlobalListeners).run()
                }
            }
        }
    }

}
