/*
 * Declares suspend operations on screen images: adding, listing and timestamp updates go by screen
 * id, and removal goes by image name.
 */
package com.zalbetia.dxa.data.datasource

import com.zalbetia.dxa.common.entity.Image

interface ImageDataSource {
    suspend fun addImageToScreenById(screenId: Long, image: Image)
    suspend fun getScreenImagesById(screenId: Long): List<Image>
    suspend fun removeImagesByName(imageNames: List<String>)
    suspend fun updateLastImageEndTimeStamp(screenId: Long, endTimestamp: Long)
}
