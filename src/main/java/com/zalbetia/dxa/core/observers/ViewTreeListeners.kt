/*
 * Turns draws, window focus changes and scrolls on a view's ViewTreeObserver into timestamped
 * signals for the shared flows. enable attaches three listeners kept in fields, and disable
 * detaches those same objects, so the pair only works when both are called with views whose
 * observer received them. Each handler takes its timestamp first and then checks the SDK state and
 * consents.
 */
package com.zalbetia.dxa.core.observers

import android.view.View
import android.view.ViewTreeObserver
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.core.DXASdkCore
import com.zalbetia.dxa.core.customerconsent.ValidateCustomerConsents
import com.zalbetia.dxa.core.flows.SharedFlowsStore

/**
 * Owns the three ViewTree listeners (OnDraw | OnWindowFocusChange |
 * OnScrollChanged). Each listener only emits when the SDK is running AND
 * experience data + replay data may both be collected; on emit they fan out a
 * timestamp into `sharedFlows.screenshotsMutableSharedFlow` (screenshot flow)
 * and, for scroll, `scrollsMutableSharedFlow`.
 */
internal class ViewTreeListeners(
    private val coreSdk: DXASdkCore,
    private val validateCustomerConsents: ValidateCustomerConsents,
    private val sharedFlows: SharedFlowsStore,
) {
    /**
     * Each listener is created once per instance, because removal matches by object and a fresh
     * lambda per call would never be found by disable.
     */
    private val drawListener = ViewTreeObserver.OnDrawListener {
        emitScreenshotIfRunning()
    }

    private val windowFocusListener = ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
        onWindowFocusChanged(hasFocus)
    }

    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        onScrollChanged()
    }

    private fun emitScreenshotIfRunning() {
        // Read before the checks, so the value marks the draw itself rather than the end of the
        // consent checks.
        val timestamp = System.currentTimeMillis()
        if (
            coreSdk.running
            && validateCustomerConsents.canCollectExperienceData()
            && validateCustomerConsents.canCollectReplayData()
        ) {
            // tryEmit never suspends, so the draw callback is not held up; its Boolean result is
            // ignored, so a value the flow cannot take is lost.
            sharedFlows.screenshotsMutableSharedFlow.tryEmit(timestamp)
        }
    }

    private fun onWindowFocusChanged(hasFocus: Boolean) {
        val timestamp = System.currentTimeMillis()
        // Logged on every focus change, even when the checks below fail.
        DXALogger.default.log("📹  ViewTreeListeners::OnWindowFocusChangeListener")
        if (
            coreSdk.running
            && validateCustomerConsents.canCollectExperienceData()
            && validateCustomerConsents.canCollectReplayData()
        ) {
            sharedFlows.screenshotsMutableSharedFlow.tryEmit(timestamp)
        }
    }

    private fun onScrollChanged() {
        val timestamp = System.currentTimeMillis()
        DXALogger.default.log("📹  ViewTreeListeners::OnScrollChangedListener")
        if (
            coreSdk.running
            && validateCustomerConsents.canCollectExperienceData()
            && validateCustomerConsents.canCollectReplayData()
        ) {
            // Both flows receive the same timestamp value.
            sharedFlows.screenshotsMutableSharedFlow.tryEmit(timestamp)
            sharedFlows.scrollsMutableSharedFlow.tryEmit(timestamp)
        }
    }

    fun disable(view: View) {
        val viewTreeObserver = view.viewTreeObserver

        if (viewTreeObserver != null) {
            // removeOnDrawListener throws when called from within a draw pass; catching it here
            // still lets the other two removals run.
            try {
                viewTreeObserver.removeOnDrawListener(drawListener)
            } catch (throwable: Exception) {
                DXALogger.default.log("📹 ViewTreeListeners::disable -> could not remove OnDrawListener!")
            }
            viewTreeObserver.removeOnWindowFocusChangeListener(windowFocusListener)
            viewTreeObserver.removeOnScrollChangedListener(scrollListener)
        }
    }

    fun enable(view: View) {
        val viewTreeObserver = view.viewTreeObserver
        if (viewTreeObserver != null) {
            // All three adds share one try, so if one throws, the later adds are skipped.
            try {
                viewTreeObserver.addOnDrawListener(drawListener)
                viewTreeObserver.addOnWindowFocusChangeListener(windowFocusListener)
                viewTreeObserver.addOnScrollChangedListener(scrollListener)
            } catch (throwable: Exception) {
                DXALogger.default.log("📹 ViewTreeListeners::enable -> could not add OnDrawListener!")
            }
        }
    }
}
