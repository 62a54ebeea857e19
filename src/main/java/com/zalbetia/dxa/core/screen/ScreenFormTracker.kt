/*
 * Logs the screen's id and name, then hands only the screen name to the form analytics feature for
 * form tracking.
 */
package com.zalbetia.dxa.core.screen

import com.zalbetia.dxa.common.internal.models.Screen
import com.zalbetia.dxa.common.log.DXALogger

internal class ScreenFormTracker(private val screen: Screen, private val analytics: ScreenAnalytics) {

    fun track() {
        DXALogger.default.log("♻️ onScrollChanged for screen with id ${screen.id} and name ${screen.name}")
        analytics.featureFormAnalytics.trackForm(screen.name)
    }
}
