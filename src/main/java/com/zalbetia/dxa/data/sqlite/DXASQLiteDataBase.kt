/*
 * Creates the SQLite database by running each schema statement inside one transaction, so either
 * all of them take effect or none do; a failure is logged and onCreate still returns normally.
 */
package com.zalbetia.dxa.data.sqlite

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.zalbetia.dxa.common.log.DXALogger

class DXASQLiteDataBase(
    context: Context,
    version: Int = DATABASE_VERSION,
    dataBaseName: String = DATABASE_NAME,
    private val schema: List<String>,
) : SQLiteOpenHelper(context, dataBaseName, null, version) {

    override fun onCreate(db: SQLiteDatabase?) {
        if (db == null) {
            DXALogger.default.log("\uD83D\uDDC4 -> Error creating database: db is null")
            return
        }
        try {
            db.beginTransaction()
            try {
                schema.forEach {
                    db.execSQL(it)
                }
                db.setTransactionSuccessful()
            } finally {
                // Without setTransactionSuccessful this rolls back, so a failing statement also
                // undoes the earlier ones before the outer catch logs it.
                db.endTransaction()
            }
        } catch (e: Exception) {
            DXALogger.default.log("\uD83D\uDDC4 -> Error creating database: ${e.message}")
        }
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    }

    companion object {
        const val DATABASE_NAME = "DXA_DB"
        const val DATABASE_VERSION = 2
    }
}
