/*
 * Keeps a process-wide app launch count that callers can read but only change through the
 * increment call.
 */
package com.zalbetia.dxa.core.features

object FeatureLifecycle {

    /**
     * Amount of app launches
     */
    var appLaunches: Int = 0
        private set

    fun incrementAppLaunches() {
        appLaunches++
    }
}
