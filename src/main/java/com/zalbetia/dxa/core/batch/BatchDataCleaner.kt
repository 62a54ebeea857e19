/*
 * Deletes a batch's stored images and collections, then its image files, zip and folder. When the
 * batch is the last for its screen, it also removes the screen's record, in-memory info, index and
 * mask entries, and its event and miscellaneous collections. A parent screen, with its
 * collections, is then deleted if dropping this screen leaves it with no children. cleanTmpData
 * removes only the zip and folder and returns the folder removal's result.
 */
package com.zalbetia.dxa.core.batch

import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.core.screen.stores.MaskedScreensStore
import com.zalbetia.dxa.core.screen.stores.ScreenIndexesStore
import com.zalbetia.dxa.core.utils.file.FileHelper
import com.zalbetia.dxa.data.datasource.impl.screen.ScreenMemoryDataSource
import com.zalbetia.dxa.data.repository.CollectionRepository
import com.zalbetia.dxa.data.repository.ImageRepository
import com.zalbetia.dxa.data.repository.ScreenRepository

internal class BatchDataCleaner(
    private val fileHelper: FileHelper,
    private val screenInfoDataSource: ScreenMemoryDataSource,
    private val screenIndexDataSource: ScreenIndexesStore,
    private val screenMaskedDataSource: MaskedScreensStore,
    private val imageRepository: ImageRepository,
    private val screenRepository: ScreenRepository,
    private val collectionRepository: CollectionRepository
) {


    /**
     * Removes all saved resources of the batch, like collections and images,
     * from db and file system
     */
    suspend fun clean(batchData: BatchData) {
        DXALogger.default.log(
            "RemoveBatchData ->       screenId ${batchData.screenId} | " +
                "batchId ${batchData.batchId}"
        )
        imageRepository.removeAllByName(batchData.imagesNames)
        collectionRepository.removeAllByIds(batchData.collectionIds)

        fileHelper.removeImages(batchData.imagesPaths)
        // The zip path is the batch folder path with ".zip" appended, so a folder at /x/batch1
        // maps to /x/batch1.zip.
        fileHelper.removeZip("${batchData.batchFile.path}.zip")
        fileHelper.removeBatchFolder(batchData.batchFile)

        // Earlier batches of a screen return here, so screen-level data stays until the screen's
        // last batch is cleaned.
        if (!batchData.isLastBatchForScreen) {
            return
        }

        screenRepository.removeById(batchData.screenId)
        // Read before clearing so the name and parent are still available below; if no screen is
        // found, currentScreen is null and the mask and parent steps are skipped.
        val currentScreen = screenInfoDataSource.get(batchData.screenId)
        screenInfoDataSource.clear(batchData.screenId)
        screenIndexDataSource.clear(batchData.screenId)
        currentScreen?.name?.let { screenMaskedDataSource.clear(it) }

        collectionRepository.removeAllByIds(
            listOf(
                batchData.screenEventCollectionId,
                batchData.appMiscellaneousCollectionId
            )
        )

        currentScreen?.parent?.let { parentId ->
            screenInfoDataSource.removeChild(parentId, currentScreen)
            val parentScreen = screenInfoDataSource.get(parentId)
            if (parentScreen != null) {
                // The parent is removed only when its children list is empty.
                parentScreen.children.let { children ->
                    if (children.isEmpty()) {
                        // If data is null, no collections are removed, but the parent screen
                        // record is still deleted.
                        val collections = collectionRepository.getAllByScreenId(parentId).data
                        if (collections != null) {
                            collectionRepository.removeAllByIds(collections.map { collection -> collection.id })
                        }
                        screenRepository.removeById(parentId)
                        DXALogger.default.log(
                            "RemoveBatchData ->       removing parent screen ${parentScreen.id}" +
                                "-${parentScreen.name} children count ${children.size}"
                        )
                    }
                }
            }
        }
    }

    /**
     * Removes the batch zip and the batch folder from the file system
     */
    fun cleanTmpData(batchData: BatchData): Boolean {
        fileHelper.removeZip("${batchData.batchFile.path}.zip")
        // Only the folder removal decides the returned value; the zip removal's outcome is
        // ignored.
        return fileHelper.removeBatchFolder(batchData.batchFile)
    }

}
