/*
 * Maps Screen records to and from rows of one SQLite table in which every column is stored as text
 * produced by the inherited encrypt helpers and read back through the matching decrypt helpers.
 * toContentValues encodes a screen for insertion, and fromCursor decodes each row returned by the
 * query methods. Lookups encrypt their argument and compare it with the stored column, so a row is
 * found only when encrypting the same value again gives the same text that was stored.
 * Parent-child links are not stored as lists; the query methods rebuild them in memory by adding
 * each row to its parent's children. Each write runs in its own transaction.
 */
package com.zalbetia.dxa.data.dao.impl

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.core.content.contentValuesOf
import com.zalbetia.dxa.common.enums.ScreenType
import com.zalbetia.dxa.common.internal.models.Screen
import com.zalbetia.dxa.data.crypto.encryptor.Encryptor
import com.zalbetia.dxa.data.dao.BaseSqliteDao
import com.zalbetia.dxa.data.dao.ScreenDao

/**
 *  Class that implements all the methods defined in [ScreenDao]
 **/
internal class ScreenDaoSqlite(
    override val database: SQLiteDatabase,
    override val encryptor: Encryptor,
    override val dbKey: String
) : BaseSqliteDao<Screen>, ScreenDao {

    /**
     * Column names are kept short and opaque, and every query, the content values and the table
     * schema all refer to these constants, so a column must be renamed here and nowhere else.
     */
    companion object {
        val TABLE_NAME = "SC"
        val ID_COLUMN_NAME = "SC1"
        val SESSION_ID_COLUMN_NAME = "SC2"
        val NAME_COLUMN_NAME = "SC3"
        val INDEX_COLUMN_NAME = "SC4"
        val PARENT_COLUMN_NAME = "SC5"
        val TYPE_COLUMN_NAME = "SC6"
        val WAS_PARENT_COLUMN_NAME = "SC7"
        val ORIENTATION_COLUMN_NAME = "SC8"
        val START_TIME_COLUMN_NAME = "SC9"
        val END_TIME_COLUMN_NAME = "SC10"
        val JSPSF_COLUMN_NAME = "SC11"
        /**
         * All columns are TEXT because each value is written as an encrypted string, whatever its
         * type in Screen.
         */
        val createTable = """
            CREATE TABLE IF NOT EXISTS $TABLE_NAME (
                $ID_COLUMN_NAME TEXT PRIMARY KEY,
                $SESSION_ID_COLUMN_NAME TEXT,
                $NAME_COLUMN_NAME TEXT,
                $INDEX_COLUMN_NAME TEXT,
                $PARENT_COLUMN_NAME TEXT,
                $TYPE_COLUMN_NAME TEXT,
                $WAS_PARENT_COLUMN_NAME TEXT,
                $ORIENTATION_COLUMN_NAME TEXT,
                $START_TIME_COLUMN_NAME TEXT,
                $END_TIME_COLUMN_NAME TEXT,
                $JSPSF_COLUMN_NAME TEXT
            )
        """.trimIndent()
    }

    /**
     * Throws when the cursor is null; otherwise it reads the cursor's current row, so the caller
     * must have moved the cursor onto a row first. ScreenType.valueOf throws if the decrypted type
     * text is not an enum constant name.
     */
    override fun fromCursor(cursor: Cursor?): Screen {
        cursor ?: throw IllegalArgumentException("ScreenDaoSqlite::fromCursor Cursor is null")
        return Screen(
            id = decryptLong(cursor.getString(cursor.getColumnIndex(ID_COLUMN_NAME))),
            index = decryptInteger(cursor.getString(cursor.getColumnIndex(INDEX_COLUMN_NAME))),
            sessionId = decryptString(cursor.getString(cursor.getColumnIndex(SESSION_ID_COLUMN_NAME))),
            name = decryptString(cursor.getString(cursor.getColumnIndex(NAME_COLUMN_NAME))),
            type = ScreenType.valueOf(decryptString(cursor.getString(cursor.getColumnIndex(TYPE_COLUMN_NAME)))),
            parent = decryptLong(cursor.getString(cursor.getColumnIndex(PARENT_COLUMN_NAME))),
            wasParent = decryptBoolean(cursor.getString(cursor.getColumnIndex(WAS_PARENT_COLUMN_NAME))),
            postSamplingFlag = decryptInteger(cursor.getString(cursor.getColumnIndex(JSPSF_COLUMN_NAME))),
            orientation = decryptString(cursor.getString(cursor.getColumnIndex(ORIENTATION_COLUMN_NAME))),
            startTime = decryptLong(cursor.getString(cursor.getColumnIndex(START_TIME_COLUMN_NAME))),
            endTime = decryptLong(cursor.getString(cursor.getColumnIndex(END_TIME_COLUMN_NAME)) ?: "0")
        )
    }

    /**
     * Writes the sentinels -1 for a missing parent and 0 for a missing post-sampling flag or end
     * time; the query methods rely on -1 to mean that a screen has no parent.
     */
    override fun Screen.toContentValues(): ContentValues {
        val contentValues = ContentValues()

        contentValues.put(ID_COLUMN_NAME, encryptLong(id))
        contentValues.put(SESSION_ID_COLUMN_NAME, encryptString(sessionId))
        contentValues.put(INDEX_COLUMN_NAME, encryptInteger(index))
        contentValues.put(NAME_COLUMN_NAME, encryptString(name))
        contentValues.put(TYPE_COLUMN_NAME, encryptString(type.name))
        contentValues.put(PARENT_COLUMN_NAME, encryptLong(parent ?: -1))
        contentValues.put(WAS_PARENT_COLUMN_NAME, encryptBoolean(wasParent))
        contentValues.put(JSPSF_COLUMN_NAME, encryptInteger(postSamplingFlag ?: 0))
        contentValues.put(ORIENTATION_COLUMN_NAME, encryptString(orientation))
        contentValues.put(START_TIME_COLUMN_NAME, encryptLong(startTime))
        contentValues.put(END_TIME_COLUMN_NAME, encryptLong(endTime ?: 0))

        return contentValues
    }

    /**
     * Rows are matched by comparing against the encrypted session id, not a decrypted one. After
     * loading, each screen with a parent is added to that parent's children, for example a row
     * with id 2 and parent 1 is added to the children of id 1. A parent that is not in this
     * session's rows, or whose children is null, receives nothing. The search scans the whole list
     * for every screen.
     */
    override fun getAllBySessionId(sessionId: String): List<Screen> {
        val items = mutableListOf<Screen>()
        database.query(
            TABLE_NAME,
            null,
            "$SESSION_ID_COLUMN_NAME = ?",
            arrayOf(encryptString(sessionId)),
            null,
            null,
            null
        ).use {
            while (it.moveToNext()) {
                items.add(fromCursor(it))
            }
        }

        // loop through the screens to create the parent child relation
        items.forEach { screen ->
            // Ignore screens that don't have parent
            if (screen.parent != -1L) {
                // If several loaded rows shared an id, only the first of them would receive the
                // child.
                items.firstOrNull { it.id == screen.parent }?.children?.add(screen)
            }
        }

        return items
    }

    /**
     * Returns null when no row has this id. The query also loads direct children, whose parent
     * column holds the same encrypted id, so one query gives the screen together with its first
     * level of children.
     */
    override fun getById(screenId: Long): Screen? {
        var selectedScreen: Screen? = null
        val items = mutableListOf<Screen>()
        val encryptedId = encryptLong(screenId)
        database.query(
            TABLE_NAME,
            null,
            "$ID_COLUMN_NAME = ? OR $PARENT_COLUMN_NAME = ?",
            arrayOf(encryptedId, encryptedId),
            null,
            null,
            null
        ).use {
            while (it.moveToNext()) {
                items.add(fromCursor(it))
            }
        }

        // The row with the requested id is chosen from all the rows returned, because the query
        // also returns the child rows.
        selectedScreen = items.firstOrNull { it.id == screenId }

        items.forEach { screen ->
            // Ignore the selected screen itself and screens that don't have parent
            if (screen.id != screenId && screen.parent != -1L && selectedScreen != null) {
                selectedScreen.children?.add(screen)
            }
        }

        return selectedScreen
    }

    /**
     * Deletes only the row with this id; rows that name it as parent stay in the table. If no row
     * matches, nothing changes.
     */
    override suspend fun remove(screenId: Long) {
        try {
            database.beginTransaction()
            database.delete(
                TABLE_NAME,
                "$ID_COLUMN_NAME = ?",
                arrayOf(encryptLong(screenId))
            )
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * insertOrThrow raises an exception when the id primary key already exists. The finally block
     * then ends the transaction without marking it successful, so the transaction is rolled back.
     */
    override fun save(screen: Screen) {
        try {
            database.beginTransaction()
            database.insertOrThrow(TABLE_NAME, null, screen.toContentValues())
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Rewrites only the end-time column of the matching row; if no row has this id, the update
     * changes nothing.
     */
    override suspend fun updateEndTimeById(screenId: Long, endTime: Long) {
        try {
            database.beginTransaction()
            database.update(
                TABLE_NAME,
                contentValuesOf(END_TIME_COLUMN_NAME to encryptLong(endTime)),
                "$ID_COLUMN_NAME = ?",
                arrayOf(encryptLong(screenId))
            )
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * A null flag is stored as 0, the same default that toContentValues uses when inserting a
     * screen.
     */
    override suspend fun updateJspsfById(screenId: Long, jspsf: Int?) {
        try {
            database.beginTransaction()
            database.update(
                TABLE_NAME,
                contentValuesOf(JSPSF_COLUMN_NAME to encryptInteger(jspsf ?: 0)),
                "$ID_COLUMN_NAME = ?",
                arrayOf(encryptLong(screenId))
            )
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }
}
