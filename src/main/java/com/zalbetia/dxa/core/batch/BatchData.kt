/*
 * One upload batch for a screen: the batch id, the image paths, names and collection ids, the
 * batch file, and the screen-event and miscellaneous collection ids.
 */
package com.zalbetia.dxa.core.batch

import java.io.File

/**
 * The three lists are not checked against each other, and isLastBatchForScreen is the only field
 * with a default, false.
 */
data class BatchData(
    val batchId: String,
    val screenId: Long,
    val imagesPaths: List<String>,
    val collectionIds: List<Long>,
    val imagesNames: List<String>,
    val batchFile: File,
    val isLastBatchForScreen: Boolean = false,
    val screenEventCollectionId: Long,
    val appMiscellaneousCollectionId: Long
) {
    /**
     * Lists every field in declaration order.
     */
    override fun toString(): String {
        return "BatchData(" +
                "batchId=$batchId, " +
                "screenId=$screenId, " +
                "imagesPaths=$imagesPaths, " +
                "collectionIds=$collectionIds, " +
                "imagesNames=$imagesNames, " +
                "batchFile=$batchFile, " +
                "isLastBatchForScreen=$isLastBatchForScreen, " +
                "screenEventCollectionId=$screenEventCollectionId, " +
                "appMiscellaneousCollectionId=$appMiscellaneousCollectionId" +
                ")"
    }
}
