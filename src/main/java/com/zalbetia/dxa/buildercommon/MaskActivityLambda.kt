/*
 * Masks the given views in session replay only if the current consents accept analytics and
 * recording; otherwise nothing happens, not even the log.
 */
package com.zalbetia.dxa.buildercommon

import android.app.Activity
import android.view.View
import com.zalbetia.dxa.common.extensions.acceptAnalyticsAndRecording
import com.zalbetia.dxa.common.log.DXALogger

internal class MaskActivityLambda(
    private val impl: ZalbetiaDXAAndroidReactImpl,
    private val activity: Activity,
    private val views: List<View?>
) {

    operator suspend fun invoke() {
        if (impl.configService.currentConfig.userConsents.acceptAnalyticsAndRecording()) {
            DXALogger.default.log("mask method called for activity $activity and views $views")
            // Nulls are dropped, and the activity is keyed by its simple class name.
            impl.featureSessionReplay.mask(activity.javaClass.simpleName, views.filterNotNull())
        }
    }
}
