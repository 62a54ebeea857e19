package com.zalbetia.dxa.buildercommon

import com.zalbetia.dxa.common.enums.DXAConfigurationMask
import com.zalbetia.dxa.common.log.DXALogger

internal class EnableAutoMaskingLambda(
    private val impl: ZalbetiaDXAAndroidReactImpl,
    private val views: List<DXAConfigurationMask>
) {

    /**
     * No consent check here; the view types are passed on as given.
     */
    operator suspend fun invoke() {
        DXALogger.default.log("enableAutoMasking method called.")
        impl.featureSessionReplay.enableAutoMasking(views)
    }
}
