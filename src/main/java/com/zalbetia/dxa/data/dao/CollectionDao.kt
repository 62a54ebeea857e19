/*
 * Declares suspending storage for DXACollection entities kept per screen id, covering bulk and
 * single adds, lookup by screen, update and bulk removal by id, on top of the encryption and
 * cursor helpers of BaseSqliteDao.
 */
package com.zalbetia.dxa.data.dao

import com.zalbetia.dxa.common.entity.DXACollection

internal interface CollectionDao : BaseSqliteDao<DXACollection> {
    suspend fun addCollections(screenId: Long, dxaCollections: List<DXACollection>)
    suspend fun addCollection(screenId: Long, dxaCollection: DXACollection)
    suspend fun getCollections(screenId: Long): List<DXACollection>
    suspend fun removeCollectionsByIds(ids: List<Long>)
    suspend fun update(dxaCollection: DXACollection): DXACollection
}
