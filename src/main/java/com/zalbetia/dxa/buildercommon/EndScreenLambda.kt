/*
 * Ends a screen in order: cancels and awaits any pending SDK job, records and awaits the screen
 * end, then disables touch tracking on the activity's window.
 */
package com.zalbetia.dxa.buildercommon

import android.app.Activity
import com.zalbetia.dxa.common.log.DXALogger
import kotlinx.coroutines.cancelAndJoin

internal class EndScreenLambda(
    private val screenId: Long,
    private val screenName: String,
    private val endFocusTime: Long,
    private val impl: ZalbetiaDXAImpl,
    private val endTime: Long?,
    private val activity: Activity
) {

    operator suspend fun invoke() {
        DXALogger.default.log(
            "[FLUTTER] endScreen method called with" +
                    "screenId: $screenId | screenName: $screenName | endFocusTime: $endFocusTime |"
        )

        // cancels the pending job and waits for it to finish
        impl.sdkJob?.cancelAndJoin()

        // A null endTime falls back to the current time in milliseconds.
        impl.featureScreen.endScreen(
            screenId,
            screenName,
            endFocusTime,
            endTime ?: System.currentTimeMillis()
        ).join()

        val window = activity.window
        // Touch tracking stays on if the activity has no window.
        if (window != null) {
            impl.featureTouch.disable(screenId, screenName, window)
        }
    }
}
