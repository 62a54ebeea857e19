package com.zalbetia.dxa.buildercommon

import com.zalbetia.dxa.common.internal.models.DXAConfig
import com.zalbetia.dxa.common.internal.models.Multiplatform

internal class ConfigSubscriptionCoroutine(
  private val `$owner`: ZalbetiaDXAAllPlatformsImpl,
  private val `$multiplatform`: Multiplatform,
  private val `$appVersion`: String,
  private val `$dxaConfig`: DXAConfig
) {
    suspend fun run() {
        // Both subscriptions are set up before collect, because collect suspends for as long as
        // the flow keeps emitting.
        `$owner`.createSession.subscribeToLeadIdUpdates()
        `$owner`.createSession.subscribeToSessionIdUpdates()
        // we use a Flow to react to possible future changes in Config values during the SDK lifecycle
        `$owner`.configService.getConfigFlow()
            .collect(ConfigFlowCollector(`$owner`, `$dxaConfig`, `$appVersion`, `$multiplatform`))
    }

}
