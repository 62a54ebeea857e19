/*
 * Turns fragment lifecycle callbacks into tracked screens. start builds a Screen for a resumed
 * fragment and links it under its parent. When configuration and consent allow, it also turns on
 * view-tree listeners and the touch, tracking and analytics collectors. end undoes this and marks
 * the stored screen as paused. Both run under one lock, so a start and an end on the same instance
 * never interleave. Dialog fragments move touch capture between the dialog window and the parent
 * screen, and both steps finish by handing the parent link to background work on the io
 * dispatcher.
 */
package com.zalbetia.dxa.core.screen

import android.app.Activity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.zalbetia.dxa.common.config.ConfigService
import com.zalbetia.dxa.common.enums.PlatformType
import com.zalbetia.dxa.common.enums.ScreenType
import com.zalbetia.dxa.common.internal.models.Screen
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.core.DXASdkCore
import com.zalbetia.dxa.core.customerconsent.ValidateCustomerConsents
import com.zalbetia.dxa.core.device.DeviceOrientation
import com.zalbetia.dxa.core.observers.ScrollableItemsListener
import com.zalbetia.dxa.core.observers.ViewTreeListeners
import com.zalbetia.dxa.core.sampling.SamplingMemoryDataSource
import com.zalbetia.dxa.core.screen.stores.LastFragmentStore
import com.zalbetia.dxa.data.datasource.impl.screen.ScreenMemoryDataSource
import com.zalbetia.dxa.data.datasource.impl.session.SessionMemoryDataSource
import com.zalbetia.dxa.data.repository.CollectionRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * ScreenTouches and ScreenAnalytics keep their jobs keyed by screen id, so end only stops what
 * start launched when the screen it reads from the store carries the same id.
 */
internal class FragmentScreenTracking(
    private val configService: ConfigService,
    private val viewTreeListeners: ViewTreeListeners,
    private val deviceOrientation: DeviceOrientation,
    private val screenInfoDataSource: ScreenMemoryDataSource,
    private val screenTracking: ScreenTracking,
    private val screenRecording: ScreenRecording,
    private val screenTouches: ScreenTouches,
    private val screenAnalytics: ScreenAnalytics,
    private val validateCustomerSampling: ValidateCustomerConsents,
    private val validateScreenConsents: ValidateScreenConsents,
    private val sessionDataSource: SessionMemoryDataSource,
    private val samplingDataSource: SamplingMemoryDataSource,
    private val lastFragmentStore: LastFragmentStore,
    private val dxaSdkCore: DXASdkCore,
    private val coroutinesScope: CoroutineScope,
    internal val collectionRepository: CollectionRepository,
    private val scrollableItemsListener: ScrollableItemsListener
) {
    /**
     * Guards start and end together; the parent check they launch runs outside it, on the io
     * dispatcher.
     */
    private val lock = Any()
    /**
     * Logs and returns when the screen has no parent id or when that id is not in the screen
     * store. Otherwise it launches the three-argument overload on the io dispatcher and returns at
     * once, without waiting for it.
     */
    private fun checkParentScreenEvents(screen: Screen) {
        val parentId = screen.parent
        if (parentId == null) {
            DXALogger.default.log("♻️ FragmentScreenTracking::checkParentScreenEvents for screen with id ${screen.id} and name ${screen.name} has no parent.")
            return
        }

        val parentScreen = screenInfoDataSource.get(parentId)
        if (parentScreen == null) {
            DXALogger.default.log("♻️ FragmentScreenTracking::checkParentScreenEvents for screen with id ${screen.id} and name ${screen.name} has parent with id $parentId but no parent screen.")
            return
        }

        coroutinesScope.launch(dxaSdkCore.dispatchers.io) {
            checkParentScreenEvents(screen, parentId, parentScreen)
        }
    }

    /**
     * Stops tracking for a fragment that is leaving; endTime is passed on only to
     * ScreenTracking.end.
     */
    fun end(
        fragment: Fragment,
        endTime: Long,
    ) {
        synchronized(lock) {
            fragment.view?.let { view ->
                viewTreeListeners.disable(view)
            }
            val fragmentName = fragment::class.java.simpleName
            // Screens are looked up by the fragment's simple class name, the same key start uses
            // for parent fragments, so two instances of one fragment class share one entry.
            val screenInfo = screenInfoDataSource.get(fragmentName)

            // In case of dialog we want to activate the parent fragment touches
            if (fragment is DialogFragment) {
                // The dialog's stored parent id leads to the screen whose touches start paused;
                // touch collection for that screen is started again here.
                val parentScreenInfo = screenInfo?.parent?.let {
                    screenInfoDataSource.get(it)
                }

                parentScreenInfo?.let { screenTouches.start(it) }
                val window = fragment.dialog?.window

                // The window cleanup runs even when the dialog has no stored screen; only the
                // touch disable needs one.
                window?.let {
                    it.decorView.rootView?.let { view ->
                        viewTreeListeners.disable(view)
                    }
                    screenInfo?.let { screen ->
                        screenTouches.disable(window, screen)
                    }
                }
            }

            // An unknown or unnamed screen stops here, after the dialog handling above has already
            // run.
            if (screenInfo == null || screenInfo.name.isEmpty()) return

            // The stored copy keeps its id and only changes state to ON_PAUSE, so a later lookup
            // by id still finds it.
            screenInfoDataSource.put(screenInfo.id, screenInfo.copy(state = Lifecycle.Event.ON_PAUSE))

            checkParentScreenEvents(screenInfo)

            screenInfoDataSource.removePreResumedScreen(screenInfo)
            // Clears the store that start fills, whichever fragment is ending.
            lastFragmentStore.clear()

            DXALogger.default.log("♻️ FragmentScreenTracking::end for fragment with id ${screenInfo.id} and name ${screenInfo.name}")

            val platform = sessionDataSource.get().platform.type
            // Kotlin binds && tighter than ||, so on Flutter the collectors are ended whatever
            // consent says. Elsewhere both the sampling check and the per-screen consent must
            // pass; for example, sampling true with the screen refused runs nothing below.
            if (validateCustomerSampling.canCollectExperienceData() && validateScreenConsents.acceptAnalyticsForScreen(screenInfo.name) || platform == PlatformType.FLUTTER) {
                // These two resets take no screen id, so they clear recording and masking state as
                // a whole before the per-screen collectors stop.
                screenRecording.resetRecordings()
                screenRecording.resetAutoMasking()
                screenTouches.end(screenInfo)
                screenAnalytics.end(screenInfo)
                screenTracking.end(screenInfo, endTime)
            }
        }
    }

    /**
     * Registers a resumed fragment as a new screen, using the given screenId as its id or else
     * System.nanoTime().
     */
    fun start(
        fragment: Fragment,
        startTime: Long,
        screenId: Long? = null,
    ) {
        synchronized(lock) {
            val activity = fragment.activity
            // Scroll listening on the activity needs both a caller-supplied screen id and an
            // attached activity; with a generated id it is not enabled here.
            if (screenId != null && activity != null) {
                scrollableItemsListener.enable(activity, screenId)
            }
            val fragmentName = fragment::class.java.simpleName
            // A parent fragment only counts when it is already tracked as a screen, otherwise the activity is used
            val parentScreen: Any? = fragment.parentFragment
                ?.takeIf { screenInfoDataSource.get(it::class.java.simpleName)?.id != null }
                ?: fragment.activity
            // Null when neither the parent fragment nor the activity is tracked, or when the
            // fragment is detached. Activity screens are stored under their uppercased name.
            val parentId = parentScreen?.let {
                screenInfoDataSource.get(if (it is Activity) it::class.java.simpleName.uppercase() else it::class.java.simpleName)
            }?.id
            // A fragment started twice without a screenId gets two different ids.
            val id = screenId ?: System.nanoTime()
            val name = fragment::class.java.simpleName
            val type =
                if (fragment is DialogFragment) ScreenType.DIALOG_FRAGMENT else ScreenType.FRAGMENT
            // Nested fragments count as children, and so does any fragment not yet visible when
            // start runs.
            val isChild = fragment.parentFragment != null || !fragment.isVisible
            val orientation = deviceOrientation.onOrientationChangedFlow.value.value
            val currentState = Lifecycle.Event.ON_RESUME

            val screenInfo = Screen(
                id = id,
                name = name,
                type = type,
                isChild = isChild,
                parent = parentId,
                isUserExclusion = false,
                postSamplingFlag = samplingDataSource.postSamplingFlag(),
                state = currentState,
                orientation = orientation,
                startTime = startTime
            )

            // The child is linked to its parent before the disable-list and consent checks, so
            // even a skipped fragment appears under its parent.
            parentId?.let { parent ->
                screenInfoDataSource.addChild(parent, screenInfo)
            }

            // The configured dstDisableScreenTracking list is matched against the exact simple
            // class name.
            if (configService.getCurrentConfig().dstDisableScreenTracking.contains(fragmentName)) {
                DXALogger.default.log("♻️ FragmentScreenTracking:: skipping fragment with name:$fragmentName")
                return
            } else if (!validateScreenConsents.acceptAnalyticsForScreen(fragmentName)) {
                DXALogger.default.log("♻️ FragmentScreenTracking:: screen is disabled for analytics with id:$screenId skipping...")
                return
            } else {
                DXALogger.default.log("♻️ FragmentScreenTracking:: screen is enabled for analytics with name:$fragmentName")
                // Only fragments that pass both checks are remembered in the store that end
                // clears.
                lastFragmentStore.put(fragment)
            }

            fragment.view?.let { view ->
                viewTreeListeners.enable(view)
            }

            // In case of dialog we want to deactivate the parent fragment touches
            if (fragment is DialogFragment) {
                // The parent screen's touches pause while the dialog window captures them instead;
                // end reverses both steps.
                val parentScreenInfo = parentId?.let { screenInfoDataSource.get(it) }
                parentScreenInfo?.let { screenTouches.end(it) }
                val window = fragment.dialog?.window
                window?.let {
                    it.decorView.rootView?.let { view ->
                        viewTreeListeners.enable(view)
                    }
                    screenTouches.enable(window, screenInfo)
                }
            }

            DXALogger.default.log("♻️ FragmentScreenTracking::start for fragment with id ${screenInfo.id} and name ${screenInfo.name}")
            val platform = sessionDataSource.get().platform.type
            // Consent for this name already passed above, so off Flutter this reduces to the
            // sampling check.
            if (validateCustomerSampling.canCollectExperienceData() && validateScreenConsents.acceptAnalyticsForScreen(screenInfo.name) || platform == PlatformType.FLUTTER) {
                screenTouches.start(screenInfo)
                screenTracking.start(screenInfo)
                screenAnalytics.start(screenInfo)
            }

            // Runs whenever the fragment passed the disable and consent checks, even if the
            // collectors above were not started.
            checkParentScreenEvents(screenInfo)
        }
    }
}
