package com.zalbetia.dxa.core.observers

import com.zalbetia.dxa.common.extensions.acceptAnalytics
import com.zalbetia.dxa.common.log.DXALogger

/**
 * Cleans junk files, then restarts the batch orchestrator loop when it isn't
 * running while the SDK is running, the config isn't the cached / default one
 * and analytics consent is accepted.
 */
internal suspend fun DXALifecycleObserver.restartBatchLoop() {
    // Junk files are cleaned on every call, even when the loop is not restarted.
    dataIntegrityService.cleanJunkFiles()
    // The loop starts only if it is idle and the config was not taken from the cache or defaults.
    if (!batchOrchestrator.isRunning
        && coreSdk.running
        && !configService.usingCacheOrDefault
        && configService.getCurrentConfig().userConsents.acceptAnalytics()
    ) {
        DXALogger.default.log("BatchOrchestrator was started, starting loop again.")
        batchOrchestrator.startLoop()
    }
}
