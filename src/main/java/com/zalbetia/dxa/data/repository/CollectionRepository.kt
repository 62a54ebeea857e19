/*
 * Declares suspend storage operations for DXACollection records grouped by screen id: save one or
 * many, list per screen, update one and delete by ids, each wrapped in DxaResult.
 */
package com.zalbetia.dxa.data.repository

import com.zalbetia.dxa.common.entity.DXACollection
import com.zalbetia.dxa.data.DxaResult

interface CollectionRepository {
    suspend fun save(screenId: Long, dxaCollection: DXACollection): DxaResult<Boolean?>
    suspend fun saveAll(screenId: Long, dxaCollections: List<DXACollection>): DxaResult<Boolean?>
    suspend fun getAllByScreenId(screenId: Long): DxaResult<List<DXACollection>?>
    suspend fun updateCollection(dxaCollection: DXACollection): DxaResult<DXACollection?>
    suspend fun removeAllByIds(ids: List<Long>): DxaResult<Boolean?>
}
