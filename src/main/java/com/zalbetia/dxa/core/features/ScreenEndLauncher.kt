/*
 * Builds a ScreenEndWork from the values it was created with and runs its execute in the coroutine
 * context of a caller-supplied scope.
 */
package com.zalbetia.dxa.core.features

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * Runs the end-of-screen work in the coroutine context of [scope].
 */
class ScreenEndLauncher(
    private val screenId: Long,
    private val screenName: String,
    private val focusTime: Long,
    private val recordingEndTime: Long?,
    private val screen: FeatureScreen,
    private val startTime: Long,
){
    suspend fun launch(scope: CoroutineScope){
        // withContext suspends the caller until execute returns and runs it under the scope's
        // dispatcher and Job.
        withContext(scope.coroutineContext){
            ScreenEndWork(
                screenId = screenId,
                screenName = screenName,
                focusTime = focusTime,
                recordingEndTime = recordingEndTime,
                screen = screen,
                startTime = startTime,
            ).execute()
        }
    }
}
