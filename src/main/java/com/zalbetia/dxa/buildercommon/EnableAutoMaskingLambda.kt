package com.zalbetia.dxa.buildercommon

import android.view.View
import com.zalbetia.dxa.common.log.DXALogger

internal class EnableAutoMaskingLambda(
    private val impl: ZalbetiaDXAAndroidReactImpl,
    private val views: List<View?>
) {

    /**
     * No consent check here; null entries in views are passed on as given.
     */
    operator suspend fun invoke() {
        DXALogger.default.log("enableAutoMasking method called.")
        impl.featureSessionReplay.enableAutoMasking(views)
    }
}
