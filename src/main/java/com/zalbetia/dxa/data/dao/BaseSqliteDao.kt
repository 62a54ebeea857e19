/*
 * Defines the shared contract for SQLite DAOs: implementers supply the database, an Encryptor and
 * a key, map an entity to ContentValues and build one back from a Cursor. Every field helper
 * forwards to the Encryptor with dbKey, so DAO code never passes the key itself. The receiver
 * forms let DAO code write value.encryptString() in place of encryptString(value), with the same
 * result.
 */
package com.zalbetia.dxa.data.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.zalbetia.dxa.data.crypto.encryptor.Encryptor
import java.util.Date

internal interface BaseSqliteDao<T> {
    val database: SQLiteDatabase
    val encryptor: Encryptor
    val dbKey: String

    /**
     * Builds the row written for one entity; which columns it holds is up to each DAO.
     */
    fun T.toContentValues(): ContentValues
    // Each DAO writes one of these two forms.
    fun fromCursor(cursor: Cursor?): T = cursor.fromCursor()
    /**
     * The two cursor defaults call each other, so a DAO that overrides neither recurses until the
     * stack overflows. JvmName gives the extension its own JVM name, since both would otherwise
     * compile to fromCursor(Cursor).
     */
    @Suppress("INAPPLICABLE_JVM_NAME") @JvmName("fromThisCursor")
    fun Cursor?.fromCursor(): T = fromCursor(this)

    // Encryption helper methods
    fun encryptString(data: String): String = encryptor.encryptString(data, dbKey)
    /**
     * Each plain helper passes this DAO's dbKey, so whatever key was used to write a value must
     * still be the dbKey when it is read.
     */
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

    // Receiver forms, as most DAOs call them.
    @Suppress("INAPPLICABLE_JVM_NAME") @JvmName("encryptThisString")
    fun String.encryptString(): String = encryptString(this)
    /**
     * As with the cursor pair, each receiver form needs its own JVM name because it would
     * otherwise share a signature with the plain helper of the same name.
     */
    @Suppress("INAPPLICABLE_JVM_NAME") @JvmName("decryptThisString")
    fun String.decryptString(): String = decryptString(this)
    @Suppress("INAPPLICABLE_JVM_NAME") @JvmName("encryptThisInteger")
    fun Int.encryptInteger(): String = encryptInteger(this)
    @Suppress("INAPPLICABLE_JVM_NAME") @JvmName("decryptThisInteger")
    fun String.decryptInteger(): Int = decryptInteger(this)
    @Suppress("INAPPLICABLE_JVM_NAME") @JvmName("encryptThisLong")
    fun Long.encryptLong(): String = encryptLong(this)
    @Suppress("INAPPLICABLE_JVM_NAME") @JvmName("decryptThisLong")
    fun String.decryptLong(): Long = decryptLong(this)
    @Suppress("INAPPLICABLE_JVM_NAME") @JvmName("encryptThisDate")
    fun Date.encryptDate(): String = encryptDate(this)
    @Suppress("INAPPLICABLE_JVM_NAME") @JvmName("decryptThisDate")
    fun String.decryptDate(): Date = decryptDate(this)
}
