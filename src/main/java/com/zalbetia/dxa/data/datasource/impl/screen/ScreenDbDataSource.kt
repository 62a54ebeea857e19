/*
 * Backs ScreenDataSource with ScreenDao, forwarding every call and its arguments unchanged. The
 * two reads and save are plain functions that run on the caller's thread, while remove and the two
 * field updates are suspend functions, so they can only be called from a coroutine or another
 * suspend function. The @Throws lists put the named crypto and IO exceptions into the JVM
 * signatures for Java callers.
 */
package com.zalbetia.dxa.data.datasource.impl.screen

import com.zalbetia.dxa.common.internal.models.Screen
import com.zalbetia.dxa.data.dao.ScreenDao
import com.zalbetia.dxa.data.datasource.ScreenDataSource
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.NoSuchPaddingException

internal class ScreenDbDataSource(
    private val screenDaoSqlite: ScreenDao,
) : ScreenDataSource {

    /**
     * Returns the screens stored for the session as ScreenDao lists them; the two reads are the
     * only calls here that also declare IOException.
     */
    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class
    )
    override fun getAllBySessionId(sessionId: String): List<Screen> = screenDaoSqlite.getAllBySessionId(sessionId)

    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class
    )
    /**
     * Null for an unknown id, as ScreenDao gives it.
     */
    override fun getById(screenId: Long): Screen? = screenDaoSqlite.getById(screenId)

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class
    )
    override suspend fun remove(screenId: Long) = screenDaoSqlite.remove(screenId)

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class
    )
    /**
     * Not a suspend function, so the calling thread waits until ScreenDao.save returns; the result
     * is whatever the DAO returns.
     */
    override fun save(screen: Screen) = screenDaoSqlite.save(screen)

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class
    )
    override suspend fun updateEndTimeById(screenId: Long, endTime: Long) =
        screenDaoSqlite.updateEndTimeById(screenId, endTime)

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class
    )
    /**
     * A null jspsf is passed through unchanged rather than being filtered here.
     */
    override suspend fun updateJspsfById(screenId: Long, jspsf: Int?) =
        screenDaoSqlite.updateJspsfById(screenId, jspsf)
}
