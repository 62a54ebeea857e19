/*
 * Deletes leftover files from the app's private storage. A depth-bounded walk from the parent of
 * the files directory removes entries whose path ends with a name from a fixed list, and removes
 * entries inside the recordings folder once they are older than the configured time to live. A
 * second pass removes empty batch folders directly inside the recordings folder, except raw. Both
 * passes read the recordings path from the current config on each call.
 */
package com.zalbetia.dxa.data.service

import android.content.Context
import com.zalbetia.dxa.common.config.ConfigService
import com.zalbetia.dxa.common.log.DXALogger
import java.io.File

class DataIntegrityServiceImpl(private val context: Context, private val configService: ConfigService) : DataIntegrityService {

    companion object {
        /**
         * Depth counts from the parent directory, so entries more than four levels below it are
         * never checked.
         */
        const val MAX_FILES_WALK_DEPTH = 4

        val deprecatedFileNames = listOf(
            "dxa_android.realm", "decibel.realm",
            "dxa_sdk_android.realm", "dxa_encrypted.realm", "dxa_sdk_db.realm", "dxa_sdk_db.realm.lock",
            "dxa_sdk_db.realm.note", "dxa_sdk_db.realm.management", "dxa_sdk_db_3.realm",
            "dxa_sdk_db_3.realm.lock", "dxa_sdk_db_3.realm.note", "dxa_sdk_db_3.realm.management", "dxa_sdk_prefs_3",
            "REALM_KEY.xml", "dxa_prefs.xml", "ENCRYPTED_PREFS_REALM_KEY.xml",
            "DXA_PREFS_REALM_KEY.xml", "PREFS_REALM_KEY.xml", "MyPrefs.xml", "files/recordings")
    }

    override suspend fun cleanJunkFiles() {
        // Starting at the parent of filesDir covers the whole app data directory, not only files;
        // a null parent skips the walk.
        val parentDir = context.filesDir.parentFile
        val recordings = File(context.noBackupFilesDir, configService.currentConfig.recordingsPath)
        parentDir?.walk()
            ?.maxDepth(MAX_FILES_WALK_DEPTH)
            ?.forEach { file ->
                DXALogger.default.log("\uD83D\uDEE0Checking file: ${file.path}")
                val isDeprecated = deprecatedFileNames.isNotEmpty() && deprecatedFileNames.any { file.path.endsWith(it) }
                // The trailing slash keeps the recordings folder itself from matching, so only
                // entries inside it can expire.
                val isRecording = file.path.startsWith("${recordings.path}/")

                // Deprecated files are always removed; recordings only once their TTL has passed.
                if (isDeprecated || (isExpired(file) && isRecording)) {
                    if (file.deleteRecursively()) {
                        DXALogger.default.log("\uD83E\uDDF9-> deleted file ${file.path}")
                    } else {
                        DXALogger.default.log("\uD83E\uDDF9-> failed to delete file ${file.path}")
                    }
                }
            }
    }

    /**
     * A screen batch folder left empty can never be uploaded, so it is removed; the shared raw
     * folder stays.
     */
    override suspend fun deleteInvalidScreenBatches() {
        File(context.noBackupFilesDir, configService.currentConfig.recordingsPath).listFiles()
            ?.filter { it.isDirectory && it.name != "raw" && it.list().isNullOrEmpty() }
            ?.forEach { it.delete() }
    }

    /**
     * For example, a file modified at 1,000 with a TTL of 500 expires once the clock passes 1,500;
     * a SecurityException counts as not expired, so the file is kept.
     */
    fun isExpired(file: File) = try {
        val expiration = file.lastModified() + configService.currentConfig.maxFilesTimeToLiveMillis
        expiration < System.currentTimeMillis()
    } catch (ex: SecurityException) {
        DXALogger.default.log("\uD83E\uDDF9-> failed to check file ${file.path} over TTL: ${ex.message}")
        false
    }
}
