/*
 * Contract for a text log sink that can be switched on and off.
 */
package com.zalbetia.dxa.common.log

interface FileLogger {
    fun addLog(text: String)
    fun enableFileLogger(enabled: Boolean)
}
