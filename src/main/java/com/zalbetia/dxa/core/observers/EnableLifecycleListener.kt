package com.zalbetia.dxa.core.observers

/**
 * Registers the SDK's [DXALifecycleObserver] with the core SDK.
 */
internal suspend fun InitializeGlobalListeners.enableLifecycleListener() {
    // Passes the held lifecycleObserver as-is, with no running or consent check first.
    coreSdk.enableDxaLifecycleListener(lifecycleObserver)
}
