/*
 * Assembles one upload batch for a screen. getBatch makes a batch folder and copies the screen's
 * settled image files into its raw subfolder. It then merges the stored collections with an
 * image-timeline collection from buildImages and writes them as JSON through FileHelper.
 * buildImages turns image timestamps into durations and keeps, for each open screen, the last
 * image of the batch in pendingImages so the next batch can start with it. That map lives on the
 * instance, so the carried image only reaches the next batch if the same BatchDataCreator builds
 * every batch of a screen, in order.
 */
package com.zalbetia.dxa.core.batch

import com.zalbetia.dxa.common.config.ConfigService
import com.zalbetia.dxa.common.entity.DXACollection
import com.zalbetia.dxa.common.entity.DXACollectionAppMisc
import com.zalbetia.dxa.common.entity.DXACollectionBase
import com.zalbetia.dxa.common.entity.DXACollectionImages
import com.zalbetia.dxa.common.entity.DXACollectionStartScreen
import com.zalbetia.dxa.common.entity.Image
import com.zalbetia.dxa.common.entity.jsonSerializer
import com.zalbetia.dxa.common.enums.CollectionDataType
import com.zalbetia.dxa.common.internal.models.Session
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.core.DXASdkCore
import com.zalbetia.dxa.core.utils.file.FileHelper
import com.zalbetia.dxa.data.repository.CollectionRepository
import com.zalbetia.dxa.data.repository.ImageRepository
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.serialization.builtins.ListSerializer

internal class BatchDataCreator(
    private val coreSdk: DXASdkCore,
    private val fileHelper: FileHelper,
    private val configService: ConfigService,
    private val imageRepository: ImageRepository,
    private val collectionRepository: CollectionRepository,
) {
    /**
     * Keyed by screenId. Holds the highest-index image of the last batch of a still-open screen,
     * stamped with that call's currentTime. It is removed once a batch sees a nonzero
     * endScreenTime or ends up with no images.
     */
    private val pendingImages = mutableMapOf<Long, TimestampedImage>()

    companion object {
        // Copies each image from path/name into batchRawFolder under its bare index, replacing any
        // file there. The first failure ends the loop, so later images are not copied, and the
        // failure is only logged.
        fun copyImagesToBatch(images: ArrayList<Image>, batchRawFolder: File) {
            try {
                for (image in images) {
                    val source = File(image.path, image.name)
                    val dest = File(batchRawFolder, image.index.toString())
                    source.copyTo(dest, overwrite = true)
                }
            } catch (e: Exception) {
                DXALogger.default.log("Error copying images from raw to batch folder: ${e.message}")
            }
        }
    }

    fun buildImages(
        screenId: Long,
        rawImages: List<Image>,
        screenStartTime: Long,
        endScreenTime: Long?,
        endScreenCollection: DXACollection?,
        currentTime: Long
    ): DXACollectionImages {
        val savedImage = pendingImages[screenId]
        // Duration rule, first match wins: own end minus start if not negative, else the next raw
        // image's start, else endScreenTime when positive, else currentTime. Example: starts 1000
        // and 1400 with ends before starts, currentTime 2000 and no end time give durations 400
        // and 600.
        var images: List<Image> = rawImages.mapIndexed { index, image ->
            val diff: Long = if (image.endTimestamp - image.timestamp >= 0) {
                image.endTimestamp - image.timestamp
            } else {
                if (rawImages.size > index + 1) {
                    rawImages[index + 1].timestamp - image.timestamp
                } else {
                    if (endScreenTime == null || endScreenTime <= 0) {
                        currentTime - image.timestamp
                    } else {
                        endScreenTime - image.timestamp
                    }
                }
            }

            Image(
                name = "${image.index}.webp",
                duration = diff,
                index = image.index,
                width = image.width,
                height = image.height,
                timestamp = image.timestamp
            )
        }

        if (savedImage != null) {
            var savedImageDuration = if (images.isEmpty()) {
                if (endScreenTime != null && endScreenTime > 0) {
                    endScreenTime - savedImage.timestamp
                } else {
                    currentTime - savedImage.timestamp
                }
            } else {
                // The carried image lasts from the previous call's currentTime up to the first new
                // image. A zero or negative gap drops it instead of adding it.
                images.minBy { it.index }.timestamp - savedImage.timestamp
            }

            val newImage = savedImage.image.copy(duration = savedImageDuration)

            if (savedImageDuration > 0) {
                images = listOf(newImage.copy()) + images
            }
        }

        // Only a null or zero endScreenTime keeps the screen open. Any other value, including a
        // negative one, clears the pending image.
        if ((endScreenTime == null || endScreenTime == 0L) && images.isNotEmpty()) {
            // If no new raw images arrived, the carried image itself is the max and gets restamped
            // with this currentTime, so it carries forward again.
            pendingImages[screenId] = TimestampedImage(
                timestamp = currentTime,
                image = images.maxBy { it.index },
            )
        } else {
            pendingImages.remove(screenId)
        }

        // With a collection given, the offset is its o minus 10 (o = 5000 gives 4990). Otherwise
        // it is the time elapsed since screenStartTime.
        return DXACollectionImages(
            d = images,
            o = if (endScreenCollection != null) endScreenCollection.o - 10 else (currentTime - screenStartTime)
        )
    }


    suspend fun getBatch(
        session: Session,
        screenId: Long,
        batchId: String,
        startScreenTime: Long,
        endScreenTime: Long? = null,
        loopTime: Long
    ): BatchData {
        DXALogger.default.log("GetBatchData ->      screenId $screenId | batchId $batchId")

        val batchFolder = fileHelper.createBatchFolder(
            coreSdk = coreSdk,
            recordingsPathName = configService.currentConfig.recordingsPath,
            pathName = batchId
        )

        var imagesList = imageRepository.getByScreenId(screenId).data
        // Images are kept when the screen has a positive end time, or when by wall clock they are
        // more than one second old. Newer ones are left for a later batch.
        imagesList = ArrayList(imagesList?.filter {
            if (endScreenTime != null && endScreenTime > 0 ||
                (System.currentTimeMillis() - it.timestamp) > 1000
            ) {
                return@filter true
            }
            return@filter false
        } ?: emptyList())

        val rawFolder = fileHelper.createRawFolder(batchFolder)
        copyImagesToBatch(imagesList, rawFolder)

        // Collections use a looser end check, any non-null endScreenTime, and read id as a
        // nanosecond time for the one-second age test.
        var collections = collectionRepository.getAllByScreenId(screenId).data?.filter {
            if (endScreenTime != null ||
                (System.currentTimeMillis() - TimeUnit.NANOSECONDS.toMillis(it.id)) > 1000
            ) {
                return@filter true
            }
            return@filter false
        }?.toMutableList() ?: mutableListOf()

        if (collections.size > 1) {
            collections.sortBy { it.o }
        }

        // After the sort by o, this is the end-screen collection with the lowest o.
        val endScreenCollection =
            collections.firstOrNull { it.t == CollectionDataType.SCREEN_END.value }

        val newImagesCollection: DXACollectionImages =
            buildImages(
                screenId,
                imagesList,
                startScreenTime,
                endScreenTime,
                endScreenCollection,
                loopTime
            )

        // Moves the end-screen collection to the end, so the image collection, when it has images,
        // sits just before it.
        if (endScreenCollection != null) {
            collections.remove(endScreenCollection)
            if (newImagesCollection.d.isNotEmpty()) {
                collections.add(newImagesCollection)
            }
            collections.add(endScreenCollection)
        } else if (newImagesCollection.d.isNotEmpty()) {
            collections.add(newImagesCollection)
        }

        val placeholderCollections =
            collections.filter { it.t == CollectionDataType.PLACEHOLDER.value }
        val firstPlaceholderCollection = placeholderCollections.minByOrNull { it.o }
        // Duplicate placeholders collapse to the one with the lowest o, which moves to the end of
        // the list. A single placeholder stays where it is.
        if (placeholderCollections.size > 1 && firstPlaceholderCollection != null) {
            collections.removeAll(placeholderCollections)
            collections.add(firstPlaceholderCollection)
        }

        val json = jsonSerializer.encodeToString(
            ListSerializer(DXACollectionBase.serializer()), collections
        )

        // Removes every sdkClass key and value from the serialized text, with one trailing comma
        // if present.
        val jsonContent = json.replace(Regex("\"sdkClass\"\\s*:\\s*\"[^\"]*\"\\s*,?"), "")

        fileHelper.createDataFile(
            file = batchFolder,
            text = jsonContent,
            session = session,
            accountId = configService.currentConfig.accountId.toString(),
            propertyId = configService.currentConfig.propertyId.toString()
        )

        val sessionId = session.sessionId
        val leadId = session.leadId
        // The start-screen and app-misc ids are reported in their own fields (0 when absent) and
        // left out of collectionIds.
        val startScreenId = collections.find { it is DXACollectionStartScreen }?.id
        val appMiscId = collections.find { it is DXACollectionAppMisc }?.id
        val formattedImages = imagesList.map { "${it.path}/${it.name}" }
        val collectionsIds = collections
            .filter { it.id != startScreenId && it.id != appMiscId }
            .map { it.id }
        val imagesNames = imagesList.map { it.name }
        // An end-screen collection in this batch marks it as the screen's last.
        val hasEndScreen: Boolean = endScreenCollection != null

        return BatchData(
            batchId = batchId,
            batchFile = batchFolder,
            isLastBatchForScreen = hasEndScreen,
            screenId = screenId,
            imagesPaths = formattedImages,
            collectionIds = collectionsIds,
            imagesNames = imagesNames,
            screenEventCollectionId = startScreenId ?: 0,
            appMiscellaneousCollectionId = appMiscId ?: 0
        )
    }
}
