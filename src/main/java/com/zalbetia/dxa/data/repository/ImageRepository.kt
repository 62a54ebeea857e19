/*
 * Declares suspend operations for Image records tied to a screen id: add, set an end timestamp,
 * list and delete by name, each returning a DxaResult.
 */
package com.zalbetia.dxa.data.repository

import com.zalbetia.dxa.common.entity.Image
import com.zalbetia.dxa.data.DxaResult

interface ImageRepository {
    suspend fun addToScreenId(screenId: Long, image: Image): DxaResult<Unit>
    suspend fun updateLastScreenImageEndTimeStamp(screenId: Long, endTimestamp: Long): DxaResult<Unit>
    suspend fun getByScreenId(screenId: Long): DxaResult<List<Image>>
    suspend fun removeAllByName(imageNames: List<String>): DxaResult<Unit>
}
