/*
 * Runs per-screen form analytics. start registers the screen name with form tracking, then builds
 * a ScreenFormTracker for the screen on every scroll change that session replay reports. end stops
 * that collection for the screen id.
 */
package com.zalbetia.dxa.core.screen

import com.zalbetia.dxa.common.internal.models.Screen
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.core.DXASdkCore
import com.zalbetia.dxa.core.ext.cancel
import com.zalbetia.dxa.core.features.FeatureFormAnalytics
import com.zalbetia.dxa.core.features.FeatureSessionReplay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class ScreenAnalytics(
    private val coreSdk: DXASdkCore,
    private val featureSessionReplay: FeatureSessionReplay,
    internal val featureFormAnalytics: FeatureFormAnalytics
) {
    /**
     * Keyed by screen id; end finds the job only when it gets the id that start used.
     */
    private val jobs = mutableMapOf<Long, Job>()

    fun end(screen: Screen) {
        DXALogger.default.log("♻️ ScreenAnalytics -> end method called with screenInfo $screen")
        jobs.cancel(screen.id)
    }

    fun start(screen: Screen) {
        DXALogger.default.log("♻️ ScreenAnalytics -> start method called with screenInfo $screen")
        featureFormAnalytics.trackForm(screen.name)
        // The collection runs on a new scope over the background dispatcher, apart from any caller
        // scope, so only the stored job ends it.
        val job = featureSessionReplay
            .onScrollChangedSharedFlow
            .onEach {
                DXALogger.default.log("♻️ ScreenAnalytics -> scroll changed for screen ${screen.id}")
                // Each scroll change builds a new tracker that gets this instance. An exception
                // here reaches catch below, which logs it and completes the flow, so scroll-driven
                // tracking for the screen stops until start runs again.
                ScreenFormTracker(screen, this).track()
            }
            .catch { DXALogger.default.log("♻️ ScreenAnalytics -> scroll tracking failed for screen ${screen.id}: ${it.message}") }
            .launchIn(CoroutineScope(coreSdk.dispatchers.background))
        jobs[screen.id] = job
    }
}
