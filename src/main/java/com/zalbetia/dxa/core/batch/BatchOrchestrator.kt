package com.zalbetia.dxa.core.batch

import androidx.annotation.WorkerThread
import com.zalbetia.dxa.common.config.ConfigService
import com.zalbetia.dxa.common.enums.ConnectivityType
import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.enums.ScreenType
import com.zalbetia.dxa.common.internal.logic.providers.ApplicationProvider
import com.zalbetia.dxa.common.internal.models.Screen
import com.zalbetia.dxa.common.internal.models.Session
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.core.DXASdkCore
import com.zalbetia.dxa.core.networking.NetworkStack
import com.zalbetia.dxa.core.sampling.SamplingMemoryDataSource
import com.zalbetia.dxa.core.utils.TimeZoneCalculator
import com.zalbetia.dxa.core.utils.ZipHelper
import com.zalbetia.dxa.data.DxaResult
import com.zalbetia.dxa.data.datasource.impl.screen.ScreenMemoryDataSource
import com.zalbetia.dxa.data.datasource.impl.session.SessionMemoryDataSource
import com.zalbetia.dxa.data.repository.BatchRepository
import com.zalbetia.dxa.data.repository.ScreenRepository
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class BatchOrchestrator(
    private val coreSdk: DXASdkCore,
    private val sdkSession: CoroutineScope,
    private val screenInfoDataSource: ScreenMemoryDataSource,
    private val sessionDataSource: SessionMemoryDataSource,
    private val batchDataCreator: BatchDataCreator,
    private val batchDataCleaner: BatchDataCleaner,
    private val zipHelper: ZipHelper,
    private val configService: ConfigService,
    private val samplingDataSource: SamplingMemoryDataSource,
    private val batchRepository: BatchRepository,
    private val screenRepository: ScreenRepository,
    private val networkStack: NetworkStack,
    private val timeZoneCalculator: TimeZoneCalculator
) {

    private var loopJob: Job? = null
    private var serviceOnline = true

    val isRunning: Boolean
        get() = loopRunning
    internal var loopRunning = false

    // Waits for the buffer duration of the current configuration
    internal suspend fun waitDelay() {
        // dstBufferDuration is in seconds and is re-read on every wait, so a config change applies
        // from the next pause. For example, 10 becomes a 10000 ms delay.
        delay(TimeUnit.SECONDS.toMillis(configService.currentConfig.dstBufferDuration.toLong()))
    }

    @WorkerThread
    private suspend fun findCandidateScreens(): List<Screen> {
        val candidates = mutableListOf<Screen>()
        val session = sessionDataSource.get()
        // If the session was not found in the sessionDataSource don't look for screens
        if (session.sessionId.isEmpty()) {
            DXALogger.default.log(
                "BatchOrchestrator ->     session not found. Cannot get candidate screens.",
                level = LogLevel.DEVELOPER
            )
            return emptyList()
        }
        // Find all screens of the session
        val screenQuery = screenRepository.getAllBySessionId(session.sessionId)
        screenQuery.data?.forEach { screen ->
            val isOnGoing = screen.endTime == null || screen.endTime != 0L
            // if endTime = null => ongoing

            // Check if it is the last screen enqueued in the screen data source.
            val isLastScreen = screenInfoDataSource.get().values.toList().lastOrNull()
                ?.let { lastScreen -> screen.id == lastScreen.id } ?: false
            if (isOnGoing || isLastScreen) {
                if (isValidCandidate(screen)) {
                    candidates.add(screen)
                    // At most 5 screens are batched per iteration. Any remaining screens are
                    // considered on a later loop.
                    if (candidates.size >= 5) return candidates
                }
            }
        }
        return candidates
    }

    @WorkerThread
    private fun isConnectionAllowed(): Boolean {
        val context = ApplicationProvider.application
        val ctx = context?.applicationContext
        val connectivityType: ConnectivityType? =
            if (context != null && ctx != null) networkStack.getConnectionType(ctx)
            else null

        // Check connection type
        var stopLoop = connectivityType == ConnectivityType.NONE

        val expectedConnection = sessionDataSource.get().connectivityType
        DXALogger.default.log(
            "BatchOrchestrator ->     current connection: $connectivityType |expected connection: $expectedConnection",
            level = LogLevel.DEVELOPER
        )
        // A session that expects WiFi blocks every other connection type, including a null one.
        if (expectedConnection == ConnectivityType.WIFI && connectivityType != ConnectivityType.WIFI) {
            stopLoop = true
        }
        if (stopLoop) {
            DXALogger.default.log(
                "BatchOrchestrator ->     Data must be sent over WiFi only. Current connection: $connectivityType",
                level = LogLevel.DEVELOPER
            )
            DXALogger.default.log(
                "BatchOrchestrator -> \u23f9\ufe0f End loop!",
                level = LogLevel.DEVELOPER
            )
            return false
        }
        return true
    }

    /***
     * This method process the screen an returns true when valid to be batched, otherwise return false
     */
    private fun isValidCandidate(screen: Screen): Boolean {
        val isActivity = screen.type == ScreenType.ACTIVITY
        val hasChildren = screen.children.isNotEmpty()
        val children = screen.children
        val noChildren = screen.children.isEmpty()
        // An activity with a DIALOG_FRAGMENT child still qualifies even though it has children.
        val isDialog = screen.children.find { it.type == ScreenType.DIALOG_FRAGMENT } != null

        // A valid candidate is a screen that is not an activity,
        // OR has no children, OR has a dialog fragment child
        val isValidCandidate = !isActivity || noChildren || isDialog

        DXALogger.default.log(
            "BatchOrchestrator ->     analysing screenId ${screen.id} | isActivity: $isActivity | hasChildren: $hasChildren-(children: $children) | isValidCandidate: $isValidCandidate",
            level = LogLevel.DEVELOPER
        )
        return isValidCandidate
    }

    /**
     * This action is performed when a batch could not be sent.
     */
    @WorkerThread
    fun onBatchError(screenId: Long, batchId: String, batchData: BatchData) {
        DXALogger.default.log(
            "BatchOrchestrator ->     🚨 !!!ERROR!!! on batch for $screenId and batchId: $batchId",
            level = LogLevel.DEVELOPER
        )
        // The service is considered offline when the repository says the loop must stop.
        val isServiceError = batchRepository.shouldBeStopLoop()
        // Only this method changes serviceOnline. A non-service error sets it back to true, and
        // the next loop() checks it.
        serviceOnline = !isServiceError

        if (!isServiceError) {
            // On a service-wide error, clean is not called for this batch. Otherwise it runs
            // in the background and is not awaited.
            sdkSession.launch(coreSdk.dispatchers.io) { batchDataCleaner.clean(batchData) }
        }

        // Always clean the temporary data that was written to create the zip.
        batchDataCleaner.cleanTmpData(batchData)
    }

    @WorkerThread
    internal suspend fun loop(loopTime: Long) {
        DXALogger.default.log(
            "BatchOrchestrator -> 🔄 Looping! at time: ${Date(loopTime)}",
            level = LogLevel.DEVELOPER
        )

        // --- Conditions to stop the loop
        if(!serviceOnline){
            DXALogger.default.log(
                "BatchOrchestrator ->     Service is offline. Stopping loop!",
                level = LogLevel.DEVELOPER
            )
            // When the service is offline, the periodic job is cancelled and marked stopped, so a
            // later startLoop() starts it again. This iteration still goes on to the checks below.
            loopRunning = false
            loopJob?.cancel()
        }
        if(!coreSdk.running){
            DXALogger.default.log(
                "BatchOrchestrator ->     SDK is not running. Stopping loop!",
                level = LogLevel.DEVELOPER
            )
            loopRunning= false
            loopJob?.cancel()
        }
        // Skip while the live configuration has not been loaded
        if (configService.usingCacheOrDefault) {
            DXALogger.default.log(
                "BatchOrchestrator ->     Live configuration not called yet. Skipping loop.",
                level = LogLevel.DEVELOPER
            )
            DXALogger.default.log(
                "BatchOrchestrator -> \u23f9\ufe0f End loop!",
                level = LogLevel.DEVELOPER
            )
            return
        }
        // Look if a connection is allowed to enqueue the candidate batch data
        if (!isConnectionAllowed()) return

        // [1 Step].- Find if there are candidate screens to create a batch data
        val candidates = findCandidateScreens()
        if (candidates.isEmpty()) {
            DXALogger.default.log(
                "BatchOrchestrator ->     not found candidate screens to send in this loop iteration.",
                level = LogLevel.DEVELOPER
            )
            DXALogger.default.log(
                "BatchOrchestrator -> \u23f9\ufe0f End loop!",
                level = LogLevel.DEVELOPER
            )
            return
        }
        DXALogger.default.log(
            "BatchOrchestrator ->     found ${candidates.size} candidate screens to send.",
            level = LogLevel.DEVELOPER
        )
        // [2 Step].- Create batches with the found candidates
        val session = sessionDataSource.get()
        // Screens are sent one after another, and all of them use the session read once here.
        candidates.forEach { screen -> sendBatch(screen, session, loopTime) }

        DXALogger.default.log(
            "BatchOrchestrator -> \u23f9\ufe0f End loop!",
            level = LogLevel.DEVELOPER
        )
    }

    @WorkerThread
    suspend fun sendBatch(screen: Screen, session: Session, loopTime: Long): Boolean {
        try {
            // [1 Step].- Build the batch data of the screen.
            val batchId = "${screen.id}_${loopTime}"
            val batchData = batchDataCreator.getBatch(
                session = session,
                screenId = screen.id,
                batchId = batchId,
                startScreenTime = screen.startTime,
                endScreenTime = screen.endTime,
                loopTime = loopTime
            )

            // [2 Step].- Create the Zip file with the data. A screen with no events has nothing
            // left to send, which counts as sent.
            if (batchData.collectionIds.isEmpty()) {
                DXALogger.default.log(
                    "BatchOrchestrator ->     Empty events in ${screen.id}",
                    level = LogLevel.DEVELOPER
                )
                return true
            }
            // A null zip is treated as a failed send for this screen only. The other candidates
            // are still tried.
            val batchFile = zipHelper.createZipFile(batchData.batchFile)
            if (batchFile == null) {
                DXALogger.default.log(
                    "BatchOrchestrator ->     🚨 Error on creating zip file for screen ${screen.id}",
                    level = LogLevel.DEVELOPER
                )
                return false
            }
            DXALogger.default.log(
                "BatchOrchestrator ->     sending batch for screen ${screen.id} batchId:$batchId",
                level = LogLevel.DEVELOPER
            )
            // [3 Step].- Call the repository to send the data to the server
            val samplingFlag =
                if (session.sessionId == sessionDataSource.get().sessionId) samplingDataSource.postSamplingFlag() ?: 1
                else screen.postSamplingFlag ?: 1
            val result = batchRepository.sendBatch(
                screenId = screen.id,
                screenName = screen.name,
                screenTime = screen.startTime,
                sessionId = session.sessionId,
                propertyId = configService.currentConfig.propertyId,
                leadId = session.leadId,
                zipFile = batchFile,
                jspsf = samplingFlag,
                timeZone = timeZoneCalculator.getGmtOffsetInMinutes()
            )

            // [4 Step].- Handle the result of the sending
            if (result is DxaResult.Success<*>) {
                // join() makes sendBatch return true only after clean has run on the io
                // dispatcher.
                sdkSession.launch(coreSdk.dispatchers.io) {
                    batchDataCleaner.clean(batchData)
                }.join()
                return true
            } else {
                onBatchError(screen.id, batchId = batchId, batchData)
                DXALogger.default.log(
                    "BatchOrchestrator ->     🚨 Error on sending batch for screen ${screen.id} batchId:$batchId - ${result.error}",
                    level = LogLevel.DEVELOPER
                )
            }
        } catch (e: Exception) {
            DXALogger.default.log(
                "BatchOrchestrator ->     🚨 Error on sending batch for screen ${screen.id} - ${e.message}",
                level = LogLevel.DEVELOPER
            )
        }
        return false
    }

    fun sendLastBatchAndExit(): Job {
        // Cleared before cancelling, so a later startLoop() is not skipped by its already-running
        // guard.
        loopRunning = false
        loopJob?.cancel()
        // The final pass runs as its own job, so the loopJob cancels inside loop() do not stop it.
        // The returned Job lets the caller wait for it to finish.
        return sdkSession.launch(coreSdk.dispatchers.io) {
            loop(System.currentTimeMillis())
        }
    }

    fun startLoop() {
        // A second call returns here while loopRunning is true.
        if (loopRunning){
            DXALogger.default.log(
                "BatchOrchestrator ->     BatchOrchestrator already started. Skipping startLoop.",
                level = LogLevel.DEVELOPER
            )
            return
        }
        DXALogger.default.log(
            "BatchOrchestrator ->     Starting BatchOrchestrator.",
            level = LogLevel.DEVELOPER
        )
        // Any previous job is cancelled before loopJob is replaced, so only one periodic job is
        // referenced.
        loopJob?.cancel()
        loopJob = sdkSession.launch(coreSdk.dispatchers.background) {
            loopRunning = true
            // Cancellation is noticed here between iterations or inside waitDelay(), which
            // suspends.
            while (isActive) {
                loop(System.currentTimeMillis())
                waitDelay()
            }
        }
    }

    fun stopLoop() {
        DXALogger.default.log(
            "BatchOrchestrator ->     Stopping BatchOrchestrator.",
            level = LogLevel.DEVELOPER
        )
        loopJob?.cancel()
        loopRunning = false
    }
}
