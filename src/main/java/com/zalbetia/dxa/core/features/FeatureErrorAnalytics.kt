/*
 * Starts crash reporting only when the current config has analytics consent and the crash reporter
 * enabled, and only if the reporter is not already initialized.
 */
package com.zalbetia.dxa.core.features

import com.zalbetia.dxa.common.config.ConfigService
import com.zalbetia.dxa.common.extensions.acceptAnalytics
import com.zalbetia.dxa.core.errors.DXACrashReporter

/**
 * Error by user analytics
 */
internal class FeatureErrorAnalytics(
    private val dxaCrashReporter: DXACrashReporter,
    private val configService: ConfigService
) {

    fun startTracking() {
        // The config is read twice, and all three conditions must hold; a second start call is
        // skipped once isInitialized is true.
        if (configService.getCurrentConfig().userConsents.acceptAnalytics() &&
            configService.getCurrentConfig().crashReporterEnabled &&
            !dxaCrashReporter.isInitialized) {
            dxaCrashReporter.initialize()
        }
    }

    fun stopTracking() {
        dxaCrashReporter.stop()
    }
}
