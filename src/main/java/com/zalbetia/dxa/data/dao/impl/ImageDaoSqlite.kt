/*
 * Stores Image records in a SQLite table, one row per image, with every field written as encrypted
 * text and decrypted on read. toContentValues and fromCursor convert between an Image and a row.
 * save, updateLastEndTimeStampByScreenId and removeAllByName each run inside a transaction that
 * commits only if no exception escapes; getByScreenId reads without one. Lookups by screen id or
 * name compare stored ciphertext, so they match only when encrypting the same value yields the
 * same text every time. The createTable statement must have run on the database before any of
 * these methods.
 */
package com.zalbetia.dxa.data.dao.impl

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.zalbetia.dxa.common.entity.Image
import com.zalbetia.dxa.data.crypto.encryptor.Encryptor
import com.zalbetia.dxa.data.dao.ImageDao

internal class ImageDaoSqlite(
    override val database: SQLiteDatabase,
    override val encryptor: Encryptor,
    override val dbKey: String
) : ImageDao {

    companion object {
        val TABLE_NAME = "IM"
        val NAME_COLUMN_NAME = "IM1"
        val INDEX_COLUMN_NAME = "IM2"
        val WIDTH_COLUMN_NAME = "IM3"
        val HEIGHT_COLUMN_NAME = "IM4"
        val START_TIMESTAMP_COLUMN_NAME = "IM5"
        val PATH_COLUMN_NAME = "IM6"
        val END_TIMESTAMP_COLUMN_NAME = "IM7"
        val SCREEN_ID_COLUMN_NAME = "IM8"

        /**
         * Every column is TEXT because each value is stored as its encrypted string form; the name
         * column is the primary key.
         */
        val createTable = """
            CREATE TABLE IF NOT EXISTS $TABLE_NAME (
                $NAME_COLUMN_NAME TEXT PRIMARY KEY,
                $INDEX_COLUMN_NAME TEXT,
                $WIDTH_COLUMN_NAME TEXT,
                $HEIGHT_COLUMN_NAME TEXT,
                $START_TIMESTAMP_COLUMN_NAME TEXT,
                $PATH_COLUMN_NAME TEXT,
                $END_TIMESTAMP_COLUMN_NAME TEXT,
                $SCREEN_ID_COLUMN_NAME TEXT
            )
        """.trimIndent()
    }

    override fun Cursor?.fromCursor(): Image {
        // A null cursor fails here with IllegalArgumentException. The screen id column is not read
        // back, so the returned Image carries no screen.
        requireNotNull(this) { "ImageDaoSqlite::fromCursor Cursor is null" }
        return Image(
            name = getString(getColumnIndex(NAME_COLUMN_NAME)).decryptString(),
            index = getString(getColumnIndex(INDEX_COLUMN_NAME)).decryptInteger(),
            width = getString(getColumnIndex(WIDTH_COLUMN_NAME)).decryptInteger(),
            height = getString(getColumnIndex(HEIGHT_COLUMN_NAME)).decryptInteger(),
            path = getString(getColumnIndex(PATH_COLUMN_NAME)).decryptString(),
            timestamp = getString(getColumnIndex(START_TIMESTAMP_COLUMN_NAME)).decryptLong(),
            endTimestamp = getString(getColumnIndex(END_TIMESTAMP_COLUMN_NAME)).decryptLong()
        )
    }

    override fun Image.toContentValues(): ContentValues {
        return ContentValues().apply {
            put(NAME_COLUMN_NAME, name.encryptString())
            put(PATH_COLUMN_NAME, path.encryptString())
            put(INDEX_COLUMN_NAME, index.encryptInteger())
            put(WIDTH_COLUMN_NAME, width.encryptInteger())
            put(HEIGHT_COLUMN_NAME, height.encryptInteger())
            put(START_TIMESTAMP_COLUMN_NAME, timestamp.encryptLong())
            put(END_TIMESTAMP_COLUMN_NAME, endTimestamp.encryptLong())
        }
    }

    override suspend fun save(screenId: Long, image: Image) {
        try {
            database.beginTransaction()
            // The screen id is added only here, not in toContentValues, so update paths that reuse
            // toContentValues would not set it.
            val contentValues = image.toContentValues().apply { put(SCREEN_ID_COLUMN_NAME, screenId.encryptLong()) }
            // A second image with the same encrypted name breaks the primary key and throws; the
            // finally block then ends the transaction unmarked, rolling back the insert.
            database.insertOrThrow(TABLE_NAME, null, contentValues)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    override suspend fun updateLastEndTimeStampByScreenId(screenId: Long, endTimestamp: Long) {
        try {
            database.beginTransaction()
            val contentValues = ContentValues().apply { put(END_TIMESTAMP_COLUMN_NAME, endTimestamp.encryptLong()) }
            // Only the most recent image (by start timestamp) of the screen is updated; timestamps
            // are stored encrypted, so they are compared once decrypted.
            database.query(
                TABLE_NAME,
                null,
                "$SCREEN_ID_COLUMN_NAME = ?",
                arrayOf(screenId.encryptLong()),
                null,
                null,
                null
            ).use { cursor ->
                val latest = (0 until cursor.count).maxByOrNull {
                    // The selector moves the cursor to each row to read its start time. For rows
                    // with start times 100, 300 and 200, it returns position 1.
                    cursor.moveToPosition(it)
                    cursor.getString(cursor.getColumnIndex(START_TIMESTAMP_COLUMN_NAME)).decryptLong()
                }
                // The selector leaves the cursor on the last row, so it must be moved back to the
                // winner. With no rows for the screen, latest is null, nothing changes, and the
                // transaction still commits.
                if (latest != null && cursor.moveToPosition(latest)) {
                    // If getColumnIndex returns -1 because the name column is missing, the update
                    // is skipped. The stored encrypted name is passed as-is, so it matches the row
                    // directly.
                    cursor.getColumnIndex(NAME_COLUMN_NAME).takeIf { it != -1 }?.let {
                        database.update(
                            TABLE_NAME,
                            contentValues,
                            "$NAME_COLUMN_NAME = ?",
                            arrayOf(cursor.getString(it))
                        )
                    }
                }
            }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    override suspend fun getByScreenId(screenId: Long): List<Image> {
        val cursor = database.query(
            TABLE_NAME,
            null,
            "$SCREEN_ID_COLUMN_NAME = ?",
            arrayOf(screenId.encryptLong()),
            null,
            null,
            null,
        )

        return mutableListOf<Image>().apply {
            // use closes the cursor even if fromCursor throws partway through the rows.
            cursor.use {
                while (it.moveToNext()) {
                    this.add(it.fromCursor())
                }
            }
        }
    }

    override suspend fun removeAllByName(imageNames: List<String>) {
        try {
            database.beginTransaction()
            val encryptedNames = imageNames.map { it.encryptString() }
            // This builds one placeholder per name, so three names give "?,?,?". Each placeholder
            // is then bound in order to the encrypted names.
            val placeholder = encryptedNames.joinToString(",") { "?" }
            database.delete(
                TABLE_NAME,
                "$NAME_COLUMN_NAME IN ($placeholder)",
                encryptedNames.toTypedArray()
            )
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }
}
