/*
 * Ends the most recent composable screen that is not yet uploading by passing its stored name to
 * ActivityScreenTracking.end. The screen is marked uploading first, so a repeated call picks an
 * earlier composable or none instead of ending the same screen twice.
 */
package com.zalbetia.dxa.core.screen

import android.app.Activity
import android.view.View
import com.zalbetia.dxa.common.enums.ScreenType
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.data.datasource.impl.screen.ScreenMemoryDataSource

internal class ComposableScreenTracking(
    private val activityScreenTracking: ActivityScreenTracking,
    private val screenInfoDataSource: ScreenMemoryDataSource
) {

    fun end(activity: Activity, view: View = activity.window.decorView.rootView, endTime: Long) {
        // The result depends on the order of the map's values: the last matching entry in that
        // order is chosen.
        val previousScreen = screenInfoDataSource.get().values.toList()
            .findLast { it.type == ScreenType.COMPOSABLE && !it.uploading }

        previousScreen?.let {
            DXALogger.default.log("🖥 ComposableScreenTracking::end previous screen -> id: ${it.id} | name: ${it.name}")
            screenInfoDataSource.setAsUploading(it.id)
            activityScreenTracking.end(
                activity = activity,
                name = previousScreen.name,
                view = view,
                endTime = endTime
            )
        }
    }
}
