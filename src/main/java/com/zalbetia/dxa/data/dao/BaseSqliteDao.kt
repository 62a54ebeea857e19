package com.zalbetia.dxa.data.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.zalbetia.dxa.data.crypto.encryptor.Encryptor
import java.util.Date

/**
 * The helpers bind dbKey, so implementations never pass a key. A value must be read back with the
 * helper of the same type it was written with.
 */
internal interface BaseSqliteDao<T> {
    val database: SQLiteDatabase
    val encryptor: Encryptor
    val dbKey: String

    /**
     * Member extension, callable only where this DAO is in scope as receiver.
     */
    fun T.toContentValues(): ContentValues
    fun fromCursor(cursor: Cursor): T

    // Encryption helper methods
    fun encryptString(data: String): String = encryptor.encryptString(data, dbKey)
    fun decryptString(data: String): String = encryptor.decryptString(data, dbKey)

    fun encryptInteger(data: Int): String = encryptor.encryptInteger(data, dbKey)
    fun decryptInteger(data: String): Int = encryptor.decryptInteger(data, dbKey)

    fun encryptLong(data: Long): String = encryptor.encryptLong(data, dbKey)
    fun decryptLong(data: String): Long = encryptor.decryptLong(data, dbKey)

    fun encryptDate(data: Date): String = encryptor.encryptDate(data, dbKey)
    fun decryptDate(data: String): Date = encryptor.decryptDate(data, dbKey)

    fun encryptStringList(data: List<String>): String = encryptor.encryptStringList(data, dbKey)
    fun decryptStringList(data: String): List<String> = encryptor.decryptStringList(data, dbKey)

    fun encryptBoolean(data: Boolean): String = encryptor.encryptBoolean(data, dbKey)
    fun decryptBoolean(data: String): Boolean = encryptor.decryptBoolean(data, dbKey)
}
