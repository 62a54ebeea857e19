package com.zalbetia.dxa.core.screen

import android.app.Application
import androidx.lifecycle.Lifecycle
import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.internal.logic.providers.ApplicationProvider
import com.zalbetia.dxa.common.internal.models.Screen
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.core.bridge.EventBusSubscriptionManager
import com.zalbetia.dxa.core.ext.cancel
import com.zalbetia.dxa.core.features.FeatureScreen
import com.zalbetia.dxa.core.performance.MonitorAppPerformance
import com.zalbetia.dxa.data.datasource.impl.screen.ScreenMemoryDataSource
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Job

internal class ScreenTracking(
    private val screenMemoryDataSource: ScreenMemoryDataSource,
    private val monitorAppPerformance: MonitorAppPerformance,
    private val featureScreen: FeatureScreen,
    private val eventBusSubscriptionManager: EventBusSubscriptionManager
) {
    /**
     * One performance monitor job per screen, keyed by screen id. Start completions write it from
     * background threads while end runs, hence a concurrent map.
     */
    private val monitorJobs: MutableMap<Long, Job> = ConcurrentHashMap()

    /** The callbacks that track the app's own activities and fragments; the builder sets them. */
    var activityLifecycleListener: Application.ActivityLifecycleCallbacks? = null

    /** Registers them on the application (once), so the app's screens are tracked. */
    fun startScreenTracking() {
        val listener = activityLifecycleListener ?: return
        ApplicationProvider.application?.run {
            unregisterActivityLifecycleCallbacks(listener)
            registerActivityLifecycleCallbacks(listener)
        }
    }

    /**
     * Cancels every monitor job; the entries are left in the map.
     */
    fun stopMonitorJobs() {
        monitorJobs.forEach {
            it.value.cancel()
        }
    }

    /**
     * Ends a screen tracking event and cancels the performance monitor
     * @param [screen] Screen object
     * @param [endTime] end timestamp
     */
    fun end(screen: Screen, endTime: Long) {
        DXALogger.default.log("♻️ ScreenTracking -> end method called with screenInfo $screen endTimeStamp $endTime")

        // The screen is stored as paused with its end time before its monitor is cancelled and the
        // end is reported.
        screenMemoryDataSource.put(screen.id, screen.copy(state = Lifecycle.Event.ON_PAUSE, endTime = endTime))
        monitorJobs.cancel(screen.id)
        featureScreen.endScreen(screen.id, screen.name, screen.startTime, endTime)
    }

    /**
     * Starts a screen tracking event and starts the performance monitor
     * @param [screen] Screen object
     */
    fun start(screen: Screen) {
        DXALogger.default.log("♻️ ScreenTracking -> start method called with screenInfo $screen")

        // A startTime of 0 means unset and is replaced by the current time, e.g. 0 becomes now.
        val screenInfo = screen.copy(
            startTime = if (screen.startTime != 0L) screen.startTime else System.currentTimeMillis()
        )
        screenMemoryDataSource.put(screen.id, screenInfo)
        // The monitor starts only once the startScreen job completes, and also runs if that job
        // fails or is cancelled.
        featureScreen.startScreen(screenInfo).invokeOnCompletion {
            monitorJobs[screen.id] = monitorAppPerformance.start(screen.id)
        }
        eventBusSubscriptionManager.processPendingEvents()

        DXALogger.default.log("New screen tracking: ${screen.name}", level = LogLevel.CUSTOMER)
    }
}
