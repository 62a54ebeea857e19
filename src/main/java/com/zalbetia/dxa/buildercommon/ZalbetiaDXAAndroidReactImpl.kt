package com.zalbetia.dxa.buildercommon

import com.zalbetia.dxa.common.config.ConfigService
import com.zalbetia.dxa.core.features.FeatureSessionReplay

/**
 * What the masking lambdas (mask, unmask, enable and disable auto masking) read.
 */
internal class ZalbetiaDXAAndroidReactImpl(
    val configService: ConfigService,
    val featureSessionReplay: FeatureSessionReplay,
)
