/*
 * Packs every regular file under a screen folder into a zip named after that folder, placed in the
 * recordings directory under noBackupFilesDir whose path comes from the current config. Entry
 * names are the files' paths relative to the screen folder, and all files share one read buffer.
 * It returns the zip file, or null when the input is not a directory or any step throws, logging
 * both cases at developer level.
 */
package com.zalbetia.dxa.core.utils

import com.zalbetia.dxa.common.config.ConfigService
import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.core.DXASdkCore
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

internal class ZipHelper(
    private val coreSdk: DXASdkCore,
    private val configService: ConfigService
) {
    fun createZipFile(screenFolder: File): File? =
        try {
            if (!screenFolder.isDirectory) {
                DXALogger.getDefault().log("The folder is not a directory", logLevel = LogLevel.DEVELOPER)
                return null
            }

            // The recordings directory must already exist: createNewFile throws when the parent is
            // missing, and the catch turns that into null. An existing zip of the same name is
            // truncated and rewritten by FileOutputStream.
            val recordingsDir = File(coreSdk.appContext.noBackupFilesDir, configService.getCurrentConfig().recordingsPath)
            val screenZipFile = File(recordingsDir, "${screenFolder.name}.zip")
            screenZipFile.createNewFile()

            val destination: OutputStream = BufferedOutputStream(FileOutputStream(screenZipFile))
            val output = ZipOutputStream(destination)
            val buffer = ByteArray(BUFFER_SIZE)

            // Only regular files become entries. Directories show up only in the relative entry
            // names. The streams are closed also when a step throws.
            output.use {
                screenFolder
                    .walk()
                    .filter { !it.isDirectory }
                    .forEach { file ->
                        val filePath = file.path.replace("${screenFolder.path}/", "")
                        val origin = BufferedInputStream(FileInputStream(file), BUFFER_SIZE)
                        origin.use {
                            val entry = ZipEntry(filePath)
                            output.putNextEntry(entry)

                            var count: Int
                            // read returns up to BUFFER_SIZE bytes per round and -1 at end of
                            // file; only count bytes are written each round.
                            while (origin.read(buffer, 0, BUFFER_SIZE).also { count = it } != -1) {
                                output.write(buffer, 0, count)
                            }

                            origin.close()
                        }
                        output.closeEntry()
                    }

                output.close()
            }
            destination.close()
            screenZipFile
        } catch (exception: Exception) {
            DXALogger.getDefault().log(
                "Error creating zip file",
                exception,
                logLevel = LogLevel.DEVELOPER
            )
            null
        }

    companion object {
        const val BUFFER_SIZE = 2024
    }
}
