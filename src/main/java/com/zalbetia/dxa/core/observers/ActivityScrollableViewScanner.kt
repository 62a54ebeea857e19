/*
 * Scans all views of the Activity and keeps those that pass isScrollableView. It then stores the
 * observeIfNeeded results for them under jobKey in the listener's scrollJobs.
 */
package com.zalbetia.dxa.core.observers

import android.app.Activity
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.core.ext.isScrollableView
import com.zalbetia.dxa.core.ext.scanViews

internal class ActivityScrollableViewScanner(
    private val listener: ScrollableItemsListener,
    private val jobKey: Long,
    private val activity: Activity
) {
    suspend fun run() {
        listener.scrollJobs[jobKey] = activity.scanViews().also {
            // The logged size is taken before filtering, so it counts non-scrollable views too.
            DXALogger.default.log("🎯 ScrollableItemsListener::detectScroll scanViews size=${it.size} ")
        }.filter {
            it.isScrollableView()
        }.map { listener.observeIfNeeded(it, jobKey) }
    }
}
