/*
 * Ends a session: clears the running flag first, drops event bus subscriptions, deletes the
 * current session's stored record, and stops the same listeners StopListeningLambda stops.
 */
package com.zalbetia.dxa.buildercommon

internal class StopSessionLambda(private val impl: ZalbetiaDXAAllPlatformsImpl) {

    operator suspend fun invoke() {
        impl.coreSdk.running = false
        impl.eventBusSubscriptionManager.unsubscribe()
        impl.deviceOrientation.stopListen()
        impl.coreSdk.disableDxaLifecycleListener(impl.dxaLifecycleObserver)
        impl.sessionRepository.removeById(impl.sessionDataSource.get().sessionId)
        impl.featureErrorAnalytics.stopTracking()
        impl.screenTracking.stopMonitorJobs()
    }
}
