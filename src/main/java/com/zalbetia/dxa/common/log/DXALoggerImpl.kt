package com.zalbetia.dxa.common.log

import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.internal.logic.KotlinLogger

object DXALoggerImpl : DXALogger {
    private var logLevelForced = false
    private val kotlinLogger = KotlinLogger("ZalbetiaDxa")
    override var fileLogger: FileLogger? = null
    override var currentLogType: LogLevel = LogLevel.PUBLIC

    override fun enhancedLogsFromCustomer(enhancedLogs: Boolean) {
        // If log level was locally forced, then ignore log type configured from the customer
        if (logLevelForced.not()) {
            currentLogType = if (enhancedLogs) LogLevel.CUSTOMER else LogLevel.PUBLIC
        }
    }

    override fun forceLogLevel(logLevel: LogLevel) {
        currentLogType = logLevel
        // Once forced, later updateLogLevel and enhancedLogsFromCustomer calls no longer change
        // the level.
        logLevelForced = true
    }

    override fun log(message: String, throwable: Throwable?, logLevel: LogLevel, level: LogLevel) {
        // A message prints only when its level is at or below the current level, by enum order.
        if (level <= currentLogType) {
            kotlinLogger.log(message, throwable)
        }
        // The file logger gets every message whatever its level; a throwable replaces the message
        // with its stack trace.
        fileLogger?.addLog(if (throwable != null) throwable.stackTraceToString() else message)
    }

    override fun updateLogLevel(logLevel: LogLevel) {
        // If log level was locally forced, then ignore the updated log type
        if (logLevelForced.not()) {
            currentLogType = logLevel
        }
    }
}
