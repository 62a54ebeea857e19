/*
 * Registers a screen's form with form analytics when the tracking settings cover that screen,
 * logging the call twice first.
 */
package com.zalbetia.dxa.core.features

import com.zalbetia.dxa.common.enums.FormTrackingType
import com.zalbetia.dxa.common.log.DXALogger

internal class TrackForm(
    private val analytics: FeatureFormAnalytics,
    private val screenName: String
) {

    /**
     * Example: with tracking NONE and "Checkout" in trackedForms, only the screenName "Checkout"
     * passes; with ALL, every name passes.
     */
    operator fun invoke() {
        // Forms are tracked only when every form is tracked or this screen is listed; otherwise
        // nothing is logged or added.
        if (analytics.trackingType == FormTrackingType.ALL || analytics.trackedForms.contains(screenName)) {
            DXALogger.default.log(
                message = analytics.buildLogMessage("trackForm")
            )

            // Logs the same method again, this time with the current screen name.
            DXALogger.default.log(
                message = analytics.buildLogMessage(
                    method = "trackForm",
                    params = mutableMapOf(
                        "currentScreen" to screenName
                    )
                )
            )

            // Runs after both logs on every passing invocation, so repeat calls for one screen
            // each reach addForm.
            analytics.addForm(screenName)
        }
    }
}
