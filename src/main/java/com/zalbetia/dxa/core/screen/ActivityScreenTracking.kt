/*
 * Starts and ends tracking for one screen, which may be an Activity or a composable, and passes
 * each event on to the touch, tracking, recording and analytics collaborators. start resolves a
 * name and applies the config disable list and a consent check. It then registers the activity and
 * view-tree listeners, builds a Screen and starts each collaborator. end finds the screen by name
 * in ScreenMemoryDataSource and stops the same collaborators, so the name resolved in both paths
 * must match. Both paths call the collaborators only when experience-data consent and per-screen
 * analytics acceptance hold, or when the session platform is Flutter.
 */
package com.zalbetia.dxa.core.screen

import android.app.Activity
import android.view.View
import com.zalbetia.dxa.common.config.ConfigService
import com.zalbetia.dxa.common.enums.PlatformType
import com.zalbetia.dxa.common.enums.ScreenType
import com.zalbetia.dxa.common.internal.models.Screen
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.core.customerconsent.ValidateCustomerConsents
import com.zalbetia.dxa.core.device.DeviceOrientation
import com.zalbetia.dxa.core.observers.ScrollableItemsListener
import com.zalbetia.dxa.core.observers.ViewTreeListeners
import com.zalbetia.dxa.core.sampling.SamplingMemoryDataSource
import com.zalbetia.dxa.core.screen.stores.LastActivityStore
import com.zalbetia.dxa.data.datasource.impl.screen.ScreenMemoryDataSource
import com.zalbetia.dxa.data.datasource.impl.session.SessionMemoryDataSource

internal class ActivityScreenTracking(
    private val configService: ConfigService,
    private val viewTreeListeners: ViewTreeListeners,
    private val deviceOrientation: DeviceOrientation,
    private val lastActivityStore: LastActivityStore,
    private val screenInfoDataSource: ScreenMemoryDataSource,
    private val screenTracking: ScreenTracking,
    private val screenRecording: ScreenRecording,
    private val screenTouches: ScreenTouches,
    private val validateCustomerSampling: ValidateCustomerConsents,
    private val validateScreenConsents: ValidateScreenConsents,
    private val sessionDataSource: SessionMemoryDataSource,
    private val samplingDataSource: SamplingMemoryDataSource,
    private val screenAnalytics: ScreenAnalytics,
    private val scrollableItemsListener: ScrollableItemsListener
) {

    /**
     * Only toggles touch capture on the activity's window for an existing screen; tracking,
     * recording and analytics are left running.
     */
    fun disableTouches(activity: Activity, screen: Screen) {
        screenTouches.disable(activity.window, screen)
    }

    fun enableTouches(activity: Activity, screen: Screen) {
        screenTouches.enable(activity.window, screen)
    }

    fun end(
        activity: Activity,
        name: String = "",
        view: View = activity.window.decorView.rootView,
        endTime: Long
    ) {
        // An explicit name wins; otherwise a ScreenKeyName key or ScreenExtractor's name is used,
        // uppercased, so a key "home" becomes "HOME", the same rule start applies.
        val screenName = name.ifEmpty {
            val keyName = if (activity is ScreenKeyName)
                activity.key
            else ScreenExtractor.optimalName(activity)
            keyName.uppercase()
        }
        val screen = screenInfoDataSource.get(screenName)
        // Scroll listening is stopped for any stored screen, even one with an empty name that the
        // check below then skips.
        screen?.let {
            scrollableItemsListener.disable(it.id)
        }
        // If no screen is stored under this name, end does nothing more, so an unmatched end call
        // is harmless.
        if (screen != null && screen.name.isNotEmpty()) {
            lastActivityStore.clear()
            viewTreeListeners.disable(view)
            val platformType = sessionDataSource.get().platform.type
            if ((validateCustomerSampling.canCollectExperienceData() && validateScreenConsents.acceptAnalyticsForScreen(
                    screen.name
                )) || platformType == PlatformType.FLUTTER
            ) {
                DXALogger.default.log(
                    "♻️ ActivityScreenTracking::end for ${screen.type.value} with id ${screen.id} and name ${screen.name} endTimeStamp $endTime"
                )
                screenTouches.end(screen)
                // Composable screens never enable window touches in start, so there is nothing to
                // disable for them.
                if (screen.type != ScreenType.COMPOSABLE) {
                    screenTouches.disable(activity.window, screen)
                }
                // Collaborators stop in the order analytics, recording, tracking; only tracking
                // receives endTime.
                screenAnalytics.end(screen)
                screenRecording.end(screen.id)
                screenTracking.end(screen, endTime)
            }
        }
    }

    fun start(
        activity: Activity,
        view: View = activity.window.decorView.rootView,
        name: String = "",
        type: ScreenType = ScreenType.ACTIVITY,
        startTime: Long,
        screenId: Long? = null
    ) {
        // Scroll listening needs a caller-supplied id and only applies to ACTIVITY screens.
        if (screenId != null && type == ScreenType.ACTIVITY){
            scrollableItemsListener.enable(activity,screenId)
        }
        val screenName = name.ifEmpty {
            val keyName = if (activity is ScreenKeyName)
                activity.key
            else ScreenExtractor.optimalName(activity)
            keyName.uppercase()
        }

        // The disable list is matched against the resolved name, so entries must use the
        // uppercased form unless callers pass names explicitly.
        if (configService.currentConfig.dstDisableScreenTracking.contains(screenName)){
            DXALogger.default.log("♻️ ActivityScreenTracking:: skipping screen with name:$screenName")
            return
        }

        // This early consent check runs only when the caller supplies an id; without one, consent
        // is checked further down after the listeners are registered.
        if (screenId != null && !validateScreenConsents.acceptAnalyticsForScreen(screenName)) {
            DXALogger.default.log("♻️ ActivityScreenTracking:: screen is disabled for analytics with id:$screenId skipping...")
            return
        }
        DXALogger.default.log("♻️ ActivityScreenTracking:: screen is enabled for analytics with id:$screenId")

        lastActivityStore.put(activity)
        viewTreeListeners.enable(view)

        // Without a caller id, System.nanoTime() provides a unique, monotonic value; it is not a
        // wall-clock time.
        val id = screenId ?: System.nanoTime()
        val orientation = deviceOrientation.onOrientationChangedFlow.value.value

        // Orientation and the post-sampling flag are captured once here; later changes do not
        // update this Screen.
        val screen = Screen(
            id = id,
            name = screenName,
            type = type,
            orientation = orientation,
            startTime = startTime,
            postSamplingFlag = samplingDataSource.postSamplingFlag()
        )
        val platformType = sessionDataSource.get().platform.type
        if ((validateCustomerSampling.canCollectExperienceData() && validateScreenConsents.acceptAnalyticsForScreen(
                screen.name
            )) || platformType == PlatformType.FLUTTER
        ) {
            DXALogger.default.log(
                "♻️ ActivityScreenTracking::start for ${type.value} with id ${screen.id} and name ${screen.name}"
            )
            // Composable screens skip window-level touch capture.
            if (screen.type != ScreenType.COMPOSABLE) {
                screenTouches.enable(activity.window, screen)
            }
            screenTouches.start(screen)
            screenTracking.start(screen)
            screenRecording.start(activity, screen)
            screenAnalytics.start(screen)
        }
    }

    /**
     * Lets callers attach view-tree listeners to a replaced view without restarting the screen
     * lifecycle.
     */
    fun startListeningViewChanges(view: View) {
        viewTreeListeners.enable(view)
    }

    fun stopListeningViewChanges(view: View) {
        viewTreeListeners.disable(view)
    }
}
