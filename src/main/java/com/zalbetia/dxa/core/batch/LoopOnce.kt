/*
 * Lets callers run one orchestrator pass on demand, unlike PollingLoop, which repeats.
 */
package com.zalbetia.dxa.core.batch

/**
 * Runs a single pass of [BatchOrchestrator.loop] with the current time.
 */
internal class LoopOnce(private val orchestrator: BatchOrchestrator) {
    /**
     * Each invocation reads the clock again, so every pass gets the current time.
     */
    suspend operator fun invoke() {
        orchestrator.loop(System.currentTimeMillis())
    }
}
