/*
 * Lays out batch recordings on disk under noBackupFilesDir: a folder per batch, a raw subfolder
 * inside it, and an encrypted data file. The data file's key is fetched from the session key store
 * by session id, lead id, account and property on every write, and the remove methods delete
 * folders, zips and images by path.
 */
package com.zalbetia.dxa.core.utils.file

import com.zalbetia.dxa.common.internal.models.Session
import com.zalbetia.dxa.core.DXASdkCore
import com.zalbetia.dxa.data.crypto.encryptor.Encryptor
import com.zalbetia.dxa.data.crypto.key.SessionKeyMemoryStore
import java.io.File
import java.io.FileNotFoundException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.NoSuchPaddingException

internal class FileHelper(
    private val cryptHelper: Encryptor,
    private val sessionKeyMemoryStore: SessionKeyMemoryStore
) {
    fun createBatchFolder(coreSdk: DXASdkCore, recordingsPathName: String, pathName: String): File {
        val recordingsDir = File(coreSdk.appContext.noBackupFilesDir, recordingsPathName)
        val screenDir = File(recordingsDir, pathName)

        // mkdir creates only the last level, so the recordings folder must already exist; an
        // existing batch folder is reused as is.
        screenDir.takeIf { it.exists().not() }?.mkdir()

        return screenDir
    }

    fun createRawFolder(parent: File): File {
        val rawDir = File(parent, "raw")
        rawDir.takeIf { it.exists().not() }?.mkdir()

        return rawDir
    }

    @Throws(
        FileNotFoundException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class
    )
    fun createDataFile(
        file: File,
        text: String,
        session: Session,
        accountId: String,
        propertyId: String
    ) {
        File(file, "data").apply {
            val key = sessionKeyMemoryStore.get(session.sessionId, session.leadId, accountId, propertyId)
            var contentBytes = text.toByteArray()
            contentBytes = cryptHelper.encrypt(contentBytes, key)
            // Writing replaces any earlier data file in the same folder.
            writeBytes(contentBytes)
        }
    }

    /**
     * Returns false if some entry could not be deleted; whatever was deleted stays gone.
     */
    fun removeBatchFolder(file: File): Boolean = file.deleteRecursively()

    fun removeZip(pathName: String) {
        File(pathName).delete()
    }

    /**
     * Paths that are missing or can't be deleted are skipped without notice.
     */
    fun removeImages(imagePaths: List<String>) = imagePaths.forEach { File(it).delete() }
}
