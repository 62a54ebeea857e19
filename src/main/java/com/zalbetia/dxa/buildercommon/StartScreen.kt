/*
 * Opens a screen reported by Flutter. It builds an ACTIVITY-type Screen, stores it, waits for the
 * screen feature to start it and then starts performance monitoring for that id.
 */
package com.zalbetia.dxa.buildercommon

import com.zalbetia.dxa.common.enums.ScreenType
import com.zalbetia.dxa.common.internal.models.Screen
import com.zalbetia.dxa.common.log.DXALogger

/**
 * This method is used to start a screen from Flutter
 */
internal suspend fun startScreen(
    sdk: ZalbetiaDXAImpl,
    screenId: Long,
    screenName: String,
    startTime: Long,
) {
    DXALogger.default.log("[FLUTTER] startScreen method called withscreenId: $screenId | screenName: $screenName | startTime: $startTime |")
    // Orientation is read once from the flow's current value and is not tracked afterwards.
    val screenInfo = Screen(
        id = screenId,
        name = screenName,
        type = ScreenType.ACTIVITY,
        orientation = sdk.deviceOrientation.onOrientationChangedFlow.value.value,
        startTime = startTime
    )

    sdk.currentScreenIndex = -1
    // Stored before the start call below, so code reading screenInfoDataSource during start finds
    // the screen under screenId.
    sdk.screenInfoDataSource.put(screenId, screenInfo)
    // join() suspends until the screen has started, so performance monitoring below begins only
    // afterwards.
    sdk.featureScreen.startScreen(screenInfo).join()

    // The new job replaces sdkJob; a job held there before is not cancelled here.
    sdk.sdkJob = sdk.monitorAppPerformance.start(screenId)
}
