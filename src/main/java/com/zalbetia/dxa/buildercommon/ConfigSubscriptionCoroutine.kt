package com.zalbetia.dxa.buildercommon

import com.zalbetia.dxa.common.internal.models.DXAConfig
import com.zalbetia.dxa.common.internal.models.Multiplatform

internal class ConfigSubscriptionCoroutine(
  private val impl: ZalbetiaDXAAllPlatformsImpl,
  private val multiplatform: Multiplatform,
  private val appVersion: String,
  private val dxaConfig: DXAConfig
) {
    suspend fun run() {
        // Both subscriptions are set up before collect, because collect suspends for as long as
        // the flow keeps emitting.
        impl.createSession.subscribeToLeadIdUpdates()
        impl.createSession.subscribeToSessionIdUpdates()
        // we use a Flow to react to possible future changes in Config values during the SDK lifecycle
        impl.configService.getConfigFlow()
            .collect(ConfigFlowCollector(impl, dxaConfig, appVersion, multiplatform))
    }

}
