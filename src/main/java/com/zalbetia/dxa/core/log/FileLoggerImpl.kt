/*
 * Appends log lines to per-session text files under the app's no-backup storage, while
 * enableFileLogger has switched logging on. Each addLog reads the current session, creates the
 * dxa.data folder, a sessionId_leadId subfolder and a sessionId.txt file as needed, and then
 * appends the text. Any exception switches file logging off until it is enabled again.
 */
package com.zalbetia.dxa.core.log

import android.content.Context
import android.util.Log
import com.zalbetia.dxa.common.log.FileLogger
import com.zalbetia.dxa.data.datasource.impl.session.SessionMemoryDataSource
import java.io.File

const val SESSION_LOGS_FOLDER = "dxa.data"

internal class FileLoggerImpl(context: Context, private val sessionMemoryDataSource: SessionMemoryDataSource) : FileLogger {

    /**
     * Off by default, so nothing is written until enableFileLogger(true) is called.
     */
    private var loggingEnabled = false
    private val logsFolder = File(context.noBackupFilesDir, SESSION_LOGS_FOLDER)
    private lateinit var currentFile: File

    override fun addLog(text: String) {
        if (loggingEnabled) {
            try {
                if (!logsFolder.exists())
                    logsFolder.mkdir()
                val sessionId = sessionMemoryDataSource.get().sessionId
                // Lines logged before a session id exists are dropped, not queued.
                if (sessionId.isNotEmpty()) {
                    val fileName = sessionId + ".txt"
                    // For example, session abc with lead 7 writes to dxa.data/abc_7/abc.txt.
                    val sessionFolder = File(logsFolder, sessionMemoryDataSource.get().sessionId + "_" + sessionMemoryDataSource.get().leadId)
                    if (!sessionFolder.exists())
                        sessionFolder.mkdir()
                    currentFile = File(sessionFolder, fileName)
                    if (!currentFile.exists())
                        currentFile.createNewFile()
                    currentFile.appendText("$text\n")
                }
            } catch (e: Exception) {
                // One failure disables all later writes, so a broken disk does not raise an error
                // on every log call.
                loggingEnabled = false
                Log.w("DXALogger", "Error while writing to file: ${e.message}")
            }
        }
    }

    override fun enableFileLogger(enabled: Boolean) {
        loggingEnabled = enabled
    }
}
