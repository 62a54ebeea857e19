/*
 * Verifies that DXALogger writes to logcat only messages up to its set level, while every message
 * still goes to its file logger. A recording FileLogger and Robolectric's ShadowLog capture both
 * outputs. The logger is a shared default instance, so the test restores it at the end.
 */
package com.zalbetia.dxa.common.log

import android.app.Application
import com.zalbetia.dxa.common.enums.LogLevel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DXALoggerTest {
    @Test
    fun writesMessagesUpToTheSetLevelAndHandsThemToTheFileLogger() {
        val filed = mutableListOf<String>()
        // DXALogger.default is process-wide, so the fake file logger and the level set here stay
        // in force for other code until they are reset at the end.
        val logger = DXALogger.default
        logger.fileLogger = object : FileLogger {
            override fun addLog(text: String) { filed += text }
            override fun enableFileLogger(enabled: Boolean) {}
        }
        logger.updateLogLevel(LogLevel.CUSTOMER)

        logger.log("public", level = LogLevel.PUBLIC)
        // This call names the parameter logLevel, not level; the assertions expect it to be
        // honoured like the other two calls.
        logger.log("customer", logLevel = LogLevel.CUSTOMER)
        logger.log("developer", level = LogLevel.DEVELOPER)

        // Other tests' SDK threads may still log in this process: only this test's messages count.
        val own = setOf("public", "customer", "developer")
        // With the level at CUSTOMER, the DEVELOPER message is kept out of logcat under the tag
        // ZalbetiaDxa, while the file logger below still receives all three messages.
        assertEquals(listOf("public", "customer"), ShadowLog.getLogsForTag("ZalbetiaDxa").map { it.msg }.filter { it in own })
        assertEquals(listOf("public", "customer", "developer"), filed.filter { it in own })
        // Resets the shared logger to no file logger and the PUBLIC level, so later tests in the
        // process start from that state.
        logger.fileLogger = null
        logger.updateLogLevel(LogLevel.PUBLIC)
    }
}
