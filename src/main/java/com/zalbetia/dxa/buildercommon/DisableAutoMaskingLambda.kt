/*
 * Logs the call, then passes the given view types unchanged to session replay to switch off auto
 * masking, with no consent check.
 */
package com.zalbetia.dxa.buildercommon

import com.zalbetia.dxa.common.enums.DXAConfigurationMask
import com.zalbetia.dxa.common.log.DXALogger

internal class DisableAutoMaskingLambda(
    private val impl: ZalbetiaDXAAndroidReactImpl,
    private val views: List<DXAConfigurationMask>
) {

    operator suspend fun invoke() {
        DXALogger.default.log("disableAutoMasking method called.")
        impl.featureSessionReplay.disableAutoMasking(views)
    }
}
