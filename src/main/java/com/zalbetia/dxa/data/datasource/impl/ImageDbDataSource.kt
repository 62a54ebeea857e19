/*
 * Gives per-screen image storage by delegating every call to ImageDao with the same arguments. The
 * @Throws lists declare key, algorithm and padding exceptions for Java callers, and reading images
 * by screen also declares IOException.
 */
package com.zalbetia.dxa.data.datasource.impl

import com.zalbetia.dxa.common.entity.Image
import com.zalbetia.dxa.data.dao.ImageDao
import com.zalbetia.dxa.data.datasource.ImageDataSource
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.NoSuchPaddingException

internal class ImageDbDataSource(private val imageDao: ImageDao) : ImageDataSource {

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class
    )
    override suspend fun addImageToScreenById(screenId: Long, image: Image) = imageDao.save(screenId, image)

    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class
    )
    override suspend fun getScreenImagesById(screenId: Long): List<Image> = imageDao.getByScreenId(screenId)

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class
    )
    /**
     * Removal is keyed by image names rather than by a screen id, unlike the other methods here.
     */
    override suspend fun removeImagesByName(imageNames: List<String>) = imageDao.removeAllByName(imageNames)

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class
    )
    /**
     * Which image counts as last is decided inside ImageDao.updateLastEndTimeStampByScreenId; this
     * method only forwards the screen id and timestamp.
     */
    override suspend fun updateLastImageEndTimeStamp(screenId: Long, endTimestamp: Long) =
        imageDao.updateLastEndTimeStampByScreenId(screenId, endTimestamp)
}
