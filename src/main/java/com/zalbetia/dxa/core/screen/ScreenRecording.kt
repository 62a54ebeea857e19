/*
 * Drives session-replay screenshots for a screen. start subscribes to the screenshots that session
 * replay produces for the screen and activity, and hands each one to ScreenshotReceivedHandler
 * together with this instance. end resets recording and masking state and cancels the subscription
 * for that screen id.
 */
package com.zalbetia.dxa.core.screen

import android.app.Activity
import com.zalbetia.dxa.common.config.ConfigService
import com.zalbetia.dxa.common.internal.models.Screen
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.core.DXASdkCore
import com.zalbetia.dxa.core.ext.cancel
import com.zalbetia.dxa.core.features.FeatureSessionReplay
import com.zalbetia.dxa.data.datasource.impl.screen.ScreenMemoryDataSource
import com.zalbetia.dxa.data.repository.CollectionRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

internal class ScreenRecording(
    internal val coreSdk: DXASdkCore,
    internal val configService: ConfigService,
    internal val featureSessionReplay: FeatureSessionReplay,
    internal val sdkSession: CoroutineScope,
    internal val screenInfoDataSource: ScreenMemoryDataSource,
    internal val collectionRepository: CollectionRepository,
) {
    /**
     * -1 is the starting value and the value resetRecordings sets back.
     */
    internal var recordingIndex = -1
    private val recordingJobs = mutableMapOf<Long, Job>()

    fun start(activity: Activity, screen: Screen) {
        // One scope per call serves both session replay, to produce screenshots, and launchIn, to
        // collect them, so both run on the background dispatcher.
        val scope = CoroutineScope(coreSdk.dispatchers.background)
        val sharedFlow = featureSessionReplay.onSharedScreenshotReceived(
            screenId = screen.id,
            activity = activity,
            coroutineScope = scope
        )
        val job = sharedFlow
            .onEach {
                DXALogger.default.log("♻️ ScreenRecording -> screenshot received for screen ${screen.id}")
                // A failure inside the handler is caught below, logged, and completes the flow for
                // this screen; the completion log then follows, as it also does on cancellation.
                ScreenshotReceivedHandler(it, this, screen).handle()
            }
            .catch { DXALogger.default.log("♻️ ScreenRecording -> screenshot flow failed for screen ${screen.id}: ${it.message}") }
            .onCompletion { DXALogger.default.log("♻️ ScreenRecording -> screenshot flow completed for screen ${screen.id}") }
            .launchIn(scope)

        // Keyed by screen id so end can cancel it; a second start for the same id overwrites the
        // entry.
        recordingJobs.put(screen.id, job)
    }

    /**
     * Resets before cancelling, so the shared recording state is cleared even when no job is
     * stored for the id.
     */
    fun end(screenId: Long) {
        resetRecordings()
        resetAutoMasking()

        recordingJobs.cancel(screenId)
    }

    fun resetAutoMasking() {
        featureSessionReplay.resetAutoMaskingForScreen()
    }

    /**
     * Takes no screen id and clears recording state for session replay as a whole.
     */
    fun resetRecordings() {
        recordingIndex = -1
        featureSessionReplay.resetRecordings()
    }
}
