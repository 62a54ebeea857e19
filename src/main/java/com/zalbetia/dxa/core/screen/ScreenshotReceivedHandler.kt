/*
 * Saves a shared screenshot against the current screen or, when it has children, its last child,
 * unless either screen name is disabled in the current config.
 */
package com.zalbetia.dxa.core.screen

import com.zalbetia.dxa.common.internal.models.Screen
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.core.features.FeatureSessionReplay
import kotlinx.coroutines.launch

internal class ScreenshotReceivedHandler(private val screenshotInfo: FeatureSessionReplay.ScreenshotInfo, private val screenRecording: ScreenRecording, private val screenInfo: Screen) {

    suspend fun handle() {
        val blockedScreenNames = screenRecording.configService.getCurrentConfig().dstDisableScreenTracking
        val lastChild = screenInfo.children.lastOrNull()
        val targetableScreen = lastChild ?: screenInfo
        DXALogger.default.log(
            "♻️ onSharedScreenshotReceived " + "$screenshotInfo for screen with id ${screenInfo.id} , name ${screenInfo.name}" +
                    ", children ${screenInfo.children.map { it.name }} and blocked $blockedScreenNames"
        )

        if(!blockedScreenNames.contains(screenInfo.name) && !blockedScreenNames.contains(lastChild?.name ?: "")) {
            // Placeholder frames also get a placeholder collection, saved on the io dispatcher in
            // the session scope so the screenshot save below does not wait for it; it targets the
            // same screen id.
            if (screenshotInfo.isPlaceholder) {
                screenRecording.sdkSession.launch(screenRecording.coreSdk.dispatchers.io) {
                    PlaceholderCollectionSaver(screenRecording, lastChild, screenInfo).save()
                }
            }

            screenRecording.featureSessionReplay.saveScreenShot(
                bitmap = screenshotInfo.screenshot,
                screenId = targetableScreen.id,
                screenName = targetableScreen.name,
                timeStamp = screenshotInfo.timeStamp,
                index = ++screenRecording.recordingIndex
            )
        }
    }
}
