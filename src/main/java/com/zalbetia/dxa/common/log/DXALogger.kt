/*
 * Logging contract with an adjustable level threshold, an optional file sink, and one shared
 * default implementation.
 */
package com.zalbetia.dxa.common.log

import com.zalbetia.dxa.common.enums.LogLevel

interface DXALogger {
    var currentLogType: LogLevel

    fun enhancedLogsFromCustomer(enhancedLogs: Boolean)
    fun forceLogLevel(logLevel: LogLevel)
    var fileLogger: FileLogger?

    // Callers name the level logLevel or level.
    fun log(message: String, throwable: Throwable? = null, logLevel: LogLevel = LogLevel.DEVELOPER, level: LogLevel = logLevel)
    fun updateLogLevel(logLevel: LogLevel)

    companion object {
        private val defaultLogger = DXALoggerImpl
        fun getDefault(): DXALogger = defaultLogger

        // Without this name, the getter would compile to getDefault() for the JVM and clash with
        // the function above.
        @get:JvmName("defaultLogger")
        val default: DXALogger get() = defaultLogger
    }
}
