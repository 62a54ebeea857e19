/*
 * Unmasks the given views in session replay, gated on the current consents accepting analytics and
 * recording; without that consent the call is silently skipped.
 */
package com.zalbetia.dxa.buildercommon

import android.app.Activity
import android.view.View
import com.zalbetia.dxa.common.extensions.acceptAnalyticsAndRecording
import com.zalbetia.dxa.common.log.DXALogger

internal class UnmaskActivityLambda(
    private val impl: ZalbetiaDXAAndroidReactImpl,
    private val activity: Activity,
    private val views: List<View?>
) {

    operator suspend fun invoke() {
        if (impl.configService.currentConfig.userConsents.acceptAnalyticsAndRecording()) {
            DXALogger.default.log("unmask method called for activity $activity and views $views")
            // Null entries are filtered out, and the activity's simple class name identifies the
            // target.
            impl.featureSessionReplay.unmask(activity.javaClass.simpleName, views.filterNotNull())
        }
    }
}
