/*
 * Declares suspending storage for Image entities per screen: saving, updating the last end
 * timestamp, removal by names and lookup by screen id.
 */
package com.zalbetia.dxa.data.dao

import com.zalbetia.dxa.common.entity.Image

internal interface ImageDao : BaseSqliteDao<Image> {

    suspend fun save(screenId: Long, image: Image)
    suspend fun updateLastEndTimeStampByScreenId(screenId: Long, endTimestamp: Long)
    suspend fun removeAllByName(imageNames: List<String>)
    suspend fun getByScreenId(screenId: Long): List<Image>
}
