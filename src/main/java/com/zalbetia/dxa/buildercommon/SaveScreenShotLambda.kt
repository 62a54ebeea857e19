package com.zalbetia.dxa.buildercommon

import com.zalbetia.dxa.common.extensions.validScreenName
import com.zalbetia.dxa.common.log.DXALogger

internal class SaveScreenShotLambda(
    private val screenName: String,
    private val impl: ZalbetiaDXAImpl,
    private val screenId: Long,
    private val startTime: Long,
    private val screenshot: ByteArray,
    private val includeMask: Boolean
) {

    operator suspend fun invoke() {
        val validScreenName = screenName.validScreenName
        val screenInfo = impl.screenInfoDataSource.get(screenId)

        // A screen with no recorded info, or whose info is already uploading, gets no new
        // screenshot.
        if (screenInfo == null || screenInfo.uploading) {
            DXALogger.default.log(
                "[FLUTTER] saveScreenShot: ERROR! related screenInfo doesn't exists! method called with" +
                        "screenId: $screenId | screenName: $validScreenName | startTime: $startTime"
            )
            return
        }

        DXALogger.default.log(
            "[FLUTTER] saveScreenShot method called with" +
                    "screenId: $screenId | screenName: $validScreenName | startTime: $startTime"
        )
        // currentScreenIndex is incremented before the call, so each screenshot gets a fresh value; join waits
        // only when a job is returned.
        impl.featureSessionReplay.saveScreenShot(
            screenshot,
            screenId,
            validScreenName,
            startTime,
            ++impl.currentScreenIndex,
            includeMask
        )?.join()
    }
}
