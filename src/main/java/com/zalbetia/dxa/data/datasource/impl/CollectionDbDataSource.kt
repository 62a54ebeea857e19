/*
 * Passes each collection operation straight to CollectionDao, scoping adds and reads by the owning
 * screen id, and adds no caching or result mapping of its own. The @Throws annotations put the
 * listed java.security and javax.crypto exceptions into the JVM signatures, so Java callers must
 * handle them while Kotlin callers are not forced to.
 */
package com.zalbetia.dxa.data.datasource.impl

import com.zalbetia.dxa.common.entity.DXACollection
import com.zalbetia.dxa.data.dao.CollectionDao
import com.zalbetia.dxa.data.datasource.CollectionDataSource
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.NoSuchPaddingException

internal class CollectionDbDataSource(private val collectionDao: CollectionDao) :
    CollectionDataSource {

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class
    )
    override suspend fun addCollection(screenId: Long, dxaCollection: DXACollection) =
        collectionDao.addCollection(screenId, dxaCollection)

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class
    )
    override suspend fun addCollections(screenId: Long, dxaCollections: List<DXACollection>) =
        collectionDao.addCollections(screenId, dxaCollections)

    /**
     * Reading is the only operation here that also declares IOException.
     */
    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class
    )
    override suspend fun getCollections(screenId: Long): List<DXACollection> =
        collectionDao.getCollections(screenId)

    override suspend fun removeCollectionsByIds(collectionIds: List<Long>) =
        collectionDao.removeCollectionsByIds(collectionIds)

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class
    )
    /**
     * Takes no screen id; which stored collection changes is left to CollectionDao.update and the
     * collection passed in.
     */
    override suspend fun updateCollection(dxaCollection: DXACollection) =
        collectionDao.update(dxaCollection)
}
