/*
 * Becomes the uncaught-exception handler and, on a crash, stores a crash record and an end-screen
 * record for the last stored screen. The save goes through the collection repository on the io
 * dispatcher. The handler captured at construction is called after each crash, either when the
 * save job ends or straight from the finally block, so the usual crash handling still follows.
 * stop hands threads back to that captured handler.
 */
package com.zalbetia.dxa.core.errors

import android.content.Context
import com.zalbetia.dxa.common.entity.Crash
import com.zalbetia.dxa.common.entity.DXACollectionCrash
import com.zalbetia.dxa.common.entity.DXACollectionEndScreen
import com.zalbetia.dxa.common.entity.EndScreen
import com.zalbetia.dxa.common.enums.CollectionDataType
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.core.DXASdkCore
import com.zalbetia.dxa.core.screen.stores.ScreenIndexesStore
import com.zalbetia.dxa.data.datasource.impl.screen.ScreenMemoryDataSource
import com.zalbetia.dxa.data.repository.CollectionRepository
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DXACrashReporter @JvmOverloads constructor(
    context: Context,
    private val coreSdk: DXASdkCore,
    private val sdkSession: CoroutineScope,
    private val screenInfoDataSource: ScreenMemoryDataSource,
    private val screenIndexDataSource: ScreenIndexesStore,
    private val collectionRepository: CollectionRepository,
    private val defaultHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()
): Thread.UncaughtExceptionHandler {

    /**
     * True between initialize and stop. Only this class can change it.
     */
    var isInitialized = false
        private set

    fun initialize() {
        // getAllStackTraces gives the threads alive right now. Threads started after this call
        // keep whatever handler they get.
        Thread.getAllStackTraces()
            .keys
            .forEach { thread -> thread.uncaughtExceptionHandler = this }

        isInitialized = true
    }

    fun stop() {
        Thread.getAllStackTraces()
            .keys
            .forEach { thread ->
                if (thread.uncaughtExceptionHandler == this) {
                    // Only threads still pointing at this instance are reset, so a handler that
                    // another component installed later is kept.
                    thread.uncaughtExceptionHandler = defaultHandler
                }
            }

        isInitialized = false
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        // Set once the save below has the previous handler called at its end.
        var handedToSave = false
        try {
            DXALogger.getDefault().log("🐞FeatureErrorAnalytics -> Localized_Message: ${throwable.localizedMessage}")
            DXALogger.getDefault().log("🐞FeatureErrorAnalytics -> stack trace error", throwable)
            // Logs the flattened frame list built by extractStackTraceInfo, in addition to the
            // full trace above.
            DXALogger.getDefault().log("🐞FeatureErrorAnalytics -> extractStackTraceInfo ${extractStackTraceInfo(throwable)}")
            // Screen indexes are reset before anything is saved, whether or not a screen is found.
            screenIndexDataSource.reset()
            // The last stored screen is taken as the crashed one; with none, nothing is saved and
            // the previous handler is called at once.
            screenInfoDataSource.get()
                .values
                .lastOrNull()
                ?.let { screen ->
                    DXALogger.getDefault()
                        .log("🐞 FeatureErrorAnalytics uncaughtException screenId: ${screen.id}-${screen.name}")
                    val crashCollection = Crash(
                        symbols = listOf(throwable.stackTraceToString()),
                        time = ceil(System.currentTimeMillis() / 1_000.0).toLong(),
                        desc = throwable.message
                    )
                    // Saving runs asynchronously, and the previous handler is called once the save
                    // has ended (saved, failed or cancelled), so the crash is stored before that
                    // handler acts.
                    sdkSession.launch(coreSdk.dispatchers.io) {
                        // Both records carry offsets in milliseconds from the screen's startTime.
                        // The end-screen record sets focus to 1.
                        collectionRepository.saveAll(
                            screenId = screen.id,
                            dxaCollections = listOf(
                                DXACollectionCrash(
                                    id = System.nanoTime(),
                                    d = crashCollection,
                                    o = System.currentTimeMillis() - screen.startTime,
                                    t = CollectionDataType.CRASH.value
                                ),
                                DXACollectionEndScreen(
                                    id = System.nanoTime(),
                                    d = EndScreen(focus = 1),
                                    o = System.currentTimeMillis() - screen.startTime
                                )
                            )
                        )
                    }.invokeOnCompletion { defaultHandler?.uncaughtException(thread, throwable) }
                    // Tells the finally block that the completion callback will call the previous
                    // handler, so it is not called twice.
                    handedToSave = true
                }
        } finally {
            // Exceptions thrown above still propagate, after the previous handler has been called.
            DXALogger.getDefault().log("🐞 FeatureErrorAnalytics finally uncaughtException")
            // This path is taken when no screen was stored or when an exception was thrown before
            // the save was launched.
            if (!handedToSave) defaultHandler?.uncaughtException(thread, throwable)
        }
    }

    companion object {
        /**
         * Builds one fragment per stack frame as "file: : X  method: : Y  lineNumber: : N" and
         * appends the fragments with no separator. A null file name appears as "null". An empty
         * stack trace gives an empty string.
         */
        private fun extractStackTraceInfo(throwable: Throwable): String {
            val stackTrace = throwable.stackTrace
            val sb = StringBuilder()
            for (element in stackTrace) {
                sb.append("file: : ", element.fileName)
                    .append("  method: : ", element.methodName)
                    .append("  lineNumber: : ", element.lineNumber.toString())
            }
            return sb.toString()
        }
    }
}
