/*
 * Forwards each SdkConfig emitted by a flow to the screen feature as a config update.
 */
package com.zalbetia.dxa.core.features

import com.zalbetia.dxa.common.internal.models.SdkConfig

import kotlinx.coroutines.flow.FlowCollector

class SdkConfigCollector(private val screen: FeatureScreen) : FlowCollector<SdkConfig> {

    override suspend fun emit(value: SdkConfig) {
        screen.onSdkConfigUpdate(config = value)
    }
}
