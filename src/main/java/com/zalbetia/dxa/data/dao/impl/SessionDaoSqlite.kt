/*
 * Stores Session rows in an SQLite table whose three TEXT columns hold encrypted values,
 * converting with toContentValues on write and fromCursor on read. Each public method wraps its
 * single query, insert or delete in its own transaction, opened with beginTransaction and closed
 * in a finally block, so endTransaction runs even when the operation throws. Both reads scan the
 * whole table with no filter, and getLeadId uses only the first row returned.
 */
package com.zalbetia.dxa.data.dao.impl

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.zalbetia.dxa.common.internal.models.Session
import com.zalbetia.dxa.data.crypto.encryptor.Encryptor
import com.zalbetia.dxa.data.dao.BaseSqliteDao
import com.zalbetia.dxa.data.dao.SessionDao

/**
 * The three constructor values override members declared by the interfaces this class implements.
 */
internal class SessionDaoSqlite(
        override val database: SQLiteDatabase,
        override val encryptor: Encryptor,
        override val dbKey: String
) : SessionDao, BaseSqliteDao<Session> {

    companion object {
        val TABLE_NAME = "SE" // SESSION
        val ID_COLUMN_NAME = "SE1"
        val LEAD_ID_COLUMN_NAME = "SE2"
        val START_TIME_COLUMN_NAME = "SE3"

        /**
         * Every column is TEXT because each value passes through an encrypt helper before storage;
         * the id column is the primary key, so saving an id whose encrypted form is already
         * present makes insertOrThrow throw.
         */
        val createTable = """
            CREATE TABLE $TABLE_NAME (
                $ID_COLUMN_NAME TEXT PRIMARY KEY,
                $LEAD_ID_COLUMN_NAME TEXT,
                $START_TIME_COLUMN_NAME TEXT
            )
        """.trimIndent()
    }

    /**
     * Reads the cursor's current row, so the caller must already have moved it onto a row; each
     * column is located by name and decrypted, and a null cursor is rejected with
     * IllegalArgumentException.
     */
    override fun fromCursor(cursor: Cursor?): Session {
        if (cursor == null) {
            throw IllegalArgumentException("SessionDaoSqlite::fromCursor Cursor is null")
        }
        val sessionIdColumnIndex = cursor.getColumnIndex(ID_COLUMN_NAME)
        val sessionId = cursor.getString(sessionIdColumnIndex).decryptString()

        val leadIdColumnIndex = cursor.getColumnIndex(LEAD_ID_COLUMN_NAME)
        val leadId = cursor.getString(leadIdColumnIndex).decryptString()

        val startDateColumnIndex = cursor.getColumnIndex(START_TIME_COLUMN_NAME)
        val startDate = cursor.getString(startDateColumnIndex).decryptDate()

        return Session(sessionId, leadId, startDate)
    }

    /**
     * Mirror of fromCursor: encrypts each Session field into the same column that fromCursor reads
     * it back from.
     */
    override fun Session.toContentValues() = ContentValues().also {
        it.put(ID_COLUMN_NAME, sessionId.encryptString())
        it.put(LEAD_ID_COLUMN_NAME, leadId.encryptString())
        it.put(START_TIME_COLUMN_NAME, startDate.encryptDate())
    }

    override fun getAll(): List<Session> {
        return try {
            database.beginTransaction()
            // Passing null for the column list and for every clause selects all columns of all
            // rows.
            val cursor = database.query(TABLE_NAME, null, null, null, null, null, null)
            // use closes the cursor when the block ends, even if fromCursor throws; an empty table
            // yields an empty list.
            val result = cursor.use { cursorData ->
                mutableListOf<Session>().also { list ->
                    while (cursorData.moveToNext()) {
                        list.add(fromCursor(cursorData))
                    }
                }
            }
            // The transaction is marked successful only after every row has been read; if anything
            // threw first, this is skipped and endTransaction in the finally block ends the
            // transaction without it.
            database.setTransactionSuccessful()
            return result
        } finally {
            database.endTransaction()
        }
    }

    override fun getLeadId(): String? {
        return try {
            database.beginTransaction()
            // Same unfiltered full-table query as getAll, but only the first row is used.
            val cursor = database.query(TABLE_NAME, null, null, null, null, null, null)
            val result = cursor.use { cursorData ->
                if (cursorData.moveToNext()) {
                    fromCursor(cursorData).leadId
                } else {
                    ""
                }

            }
            return result
        } finally {
            database.endTransaction()
        }
    }

    override suspend fun saveSession(session: Session) {
        try {
            database.beginTransaction()
            // insertOrThrow throws on failure, for example a duplicate primary key, and
            // setTransactionSuccessful is then skipped.
            database.insertOrThrow(TABLE_NAME, null, session.toContentValues())
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    override suspend fun removeById(sessionId: String) {
        try {
            database.beginTransaction()
            // The id is encrypted to match the form toContentValues stored, then bound through the
            // ? placeholder; an absent id deletes nothing and does not throw.
            database.delete(TABLE_NAME, "$ID_COLUMN_NAME = ?", arrayOf(sessionId.encryptString()))
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }
}
