/*
 * Drives repeated orchestrator passes for as long as the caller's scope stays active, with a wait
 * before each pass.
 */
package com.zalbetia.dxa.core.batch

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * Marks the orchestrator loop as running, then keeps waiting and running [BatchOrchestrator.loop]
 * while the given scope is active.
 */
internal class PollingLoop(private val orchestrator: BatchOrchestrator) {
    suspend operator fun invoke(scope: CoroutineScope) {
        orchestrator.loopRunning = true
        // Activity is checked only between passes, so a pass already running is not stopped by
        // this test.
        while (scope.isActive) {
            // The delay runs before each pass, so even the first loop waits once. The flag is
            // never cleared here.
            orchestrator.waitDelay()
            orchestrator.loop(System.currentTimeMillis())
        }
    }
}
