/*
 * Asks the listeners' coreSdk to disable the lifecycle listener, passing in their
 * lifecycleObserver.
 */
package com.zalbetia.dxa.core.observers

internal class LifecycleListenerDisabler(private val listeners: InitializeGlobalListeners) {
    suspend fun run() {
        listeners.coreSdk.disableDxaLifecycleListener(listeners.lifecycleObserver)
    }
}
