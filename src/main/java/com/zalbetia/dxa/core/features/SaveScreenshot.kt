/*
 * Stores one session replay frame for a screen. It makes sure the folder exists and builds an
 * image entry named after the timestamp. It then passes that timestamp to the repository as the
 * end of the screen's previous image, writes the bitmap and adds the entry.
 */
package com.zalbetia.dxa.core.features

import android.graphics.Bitmap
import com.zalbetia.dxa.common.entity.Image
import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.log.DXALogger
import java.io.File

/**
 * Stores the image entry for the screen, then writes the bitmap. Any exception is logged at
 * developer level and not rethrown.
 */
internal suspend fun saveScreenshot(
    folder: File,
    currentTimestamp: Long,
    index: Int,
    bitmap: Bitmap,
    featureSessionReplay: FeatureSessionReplay,
    screenId: Long,
    screenName: String,
) {
    try {
        if (!folder.exists()) {
            // mkdir creates only the last directory level, so the parent of folder must already
            // exist.
            folder.mkdir()
        }

        // The timestamp is the file name, so two captures with the same timestamp use the same
        // file.
        val screenshot = File(folder, "$currentTimestamp.webp")
        // The second argument is always 0. The path is folder's, because a File built from a
        // parent and a name has that parent as parentFile, so the empty fallback never applies
        // here.
        val image =
            Image(
                screenshot.name,
                0,
                index,
                bitmap.width,
                bitmap.height,
                currentTimestamp,
                screenshot.parentFile?.path ?: "",
            )
        // Runs before addToScreenId, so this update cannot touch the new image.
        featureSessionReplay.imageRepository.updateLastScreenImageEndTimeStamp(
            screenId,
            image.timestamp,
        )
        // The file is written before its entry is stored, so a batch that reads the entry finds
        // the file to copy.
        featureSessionReplay.saveBitmap(screenshot, bitmap)
        featureSessionReplay.imageRepository.addToScreenId(screenId, image)
        DXALogger.default
            .log(
                message = "\uD83D\uDCF9 FeatureSessionReplay::Saving screenshot ${image.name} for screenId $screenId with name $screenName at: ${image.path}",
            )
    } catch (t: Exception) {
        // Only Exception subclasses reach this log; an Error such as OutOfMemoryError from writing
        // the bitmap passes on to the caller.
        DXALogger
            .default
            .log(
                "\uD83D\uDCF9 FeatureSessionReplay::Error while saving screenshot: ${t.message}",
                level = LogLevel.DEVELOPER,
            )
    }
}
