/*
 * Collects touch and scroll events for a screen. start subscribes to the gesture listener's touch
 * flow and the scrollable-items scroll flow, and passes each event with the screen to
 * DelayedTouchEventHandler or ScrollEventHandler. end cancels both subscriptions and clears the
 * stored touches for the screen id. enable and disable attach FeatureTouch to, or detach it from,
 * a given window; FragmentScreenTracking uses them for dialog windows.
 */
package com.zalbetia.dxa.core.screen

import android.view.Window
import com.zalbetia.dxa.common.internal.models.Screen
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.core.DXASdkCore
import com.zalbetia.dxa.core.ext.cancel
import com.zalbetia.dxa.core.features.FeatureTouch
import com.zalbetia.dxa.core.observers.DXASimpleGestureListener
import com.zalbetia.dxa.core.observers.ScrollableItemsListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class ScreenTouches(
    private val coreSdk: DXASdkCore,
    internal val featureTouch: FeatureTouch,
    private val gestureListener: DXASimpleGestureListener,
    internal val validateScreenConsents: ValidateScreenConsents,
    private val scrollableItemsListener:  ScrollableItemsListener,
) {
    /**
     * Two maps keyed by screen id let end stop the touch and scroll collectors that one start
     * launched.
     */
    private val touchJobs = mutableMapOf<Long, Job>()
    private val scrollJobs = mutableMapOf<Long, Job>()

    /**
     * Detaching is skipped for screens without analytics consent, matching enable, which never
     * attaches them.
     */
    fun disable(window: Window, screen: Screen) {
        DXALogger.default.log("♻️ ScreenTouches -> disable method called with screenInfo $screen")
        if (validateScreenConsents.acceptAnalyticsForScreen(screen.name)) {
            featureTouch.disable(screen.id, screen.name, window)
        }
    }

    fun enable(window: Window, screen: Screen) {
        DXALogger.default.log("♻️ ScreenTouches -> enable method called with screenInfo $screen")
        if (validateScreenConsents.acceptAnalyticsForScreen(screen.name)) {
            featureTouch.enable(screen.id, screen.name, window)
        }
    }

    /**
     * Stops both collectors for the id, then drops the touches FeatureTouch holds for it; an id
     * with no stored jobs only gets the clear.
     */
    fun end(screen: Screen) {
        DXALogger.default.log("♻️ ScreenTouches -> end method called with screenInfo $screen")
        touchJobs.cancel(screen.id)
        scrollJobs.cancel(screen.id)
        featureTouch.clearTouches(screen.id)
    }

    fun start(screen: Screen) {
        DXALogger.default.log("♻️ ScreenTouches -> start method called with screenInfo $screen")
        // Each listener is reset right before its flow is subscribed, touches here and scrolls
        // below.
        gestureListener.resetTouches()
        val touchJob = gestureListener.onTouchEventSharedFlow.onEach { touches ->
            DXALogger.default.log("♻️ ScreenTouches -> touch event $touches for screen ${screen.id}")
            // A new handler per event gets this instance. An exception completes only the touch
            // flow through catch; the scroll flow keeps running on its own scope.
            DelayedTouchEventHandler(screen, this).invoke(touches)
        }.catch {
            DXALogger.default.log("♻️ ScreenTouches -> touch flow failed for screen ${screen.id}: ${it.message}")
        }.launchIn(CoroutineScope(coreSdk.dispatchers.background))
        touchJobs[screen.id] = touchJob

        scrollableItemsListener.resetScrolls()
        val scrollJob = scrollableItemsListener.onScrollSharedFlow.onEach { scroll ->
            DXALogger.default.log("♻️ ScreenTouches -> scroll event $scroll for screen ${screen.id}")
            // Scroll events come from the same ScrollableItemsListener that FragmentScreenTracking
            // enables on the activity when it is given a screen id.
            ScrollEventHandler(screen, this).invoke(scroll)
        }.catch {
            DXALogger.default.log("♻️ ScreenTouches -> scroll flow failed for screen ${screen.id}: ${it.message}")
        }.launchIn(CoroutineScope(coreSdk.dispatchers.background))
        scrollJobs[screen.id] = scrollJob
    }
}
