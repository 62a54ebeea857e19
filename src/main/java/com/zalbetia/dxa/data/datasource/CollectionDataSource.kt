/*
 * Declares suspend operations on DXACollection records: adding and reading go by screen id,
 * updating returns a collection, and removal takes collection ids.
 */
package com.zalbetia.dxa.data.datasource

import com.zalbetia.dxa.common.entity.DXACollection

interface CollectionDataSource {
    suspend fun addCollection(screenId: Long, dxaCollection: DXACollection)
    suspend fun addCollections(screenId: Long, dxaCollections: List<DXACollection>)
    suspend fun getCollections(screenId: Long): List<DXACollection>
    suspend fun updateCollection(dxaCollection: DXACollection): DXACollection
    suspend fun removeCollectionsByIds(collectionIds: List<Long>)
}
