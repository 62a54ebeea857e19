/*
 * Stops orientation listening, the lifecycle observer, error tracking and screen monitoring,
 * leaving the running flag, bus subscriptions and stored session untouched.
 */
package com.zalbetia.dxa.buildercommon

internal class StopListeningLambda(private val impl: ZalbetiaDXAAllPlatformsImpl) {

    operator suspend fun invoke() {
        impl.deviceOrientation.stopListen()
        impl.coreSdk.disableDxaLifecycleListener(impl.dxaLifecycleObserver)
        impl.featureErrorAnalytics.stopTracking()
        impl.screenTracking.stopMonitorJobs()
    }
}
