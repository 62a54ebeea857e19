/*
 * Stores analytics collections for a screen in one SQLite table and reads them back as typed
 * objects. On write, encodeCollection turns each typed DXACollection subclass into a plain
 * DXACollection whose type is a CollectionDataType value and whose data is JSON. toContentValues
 * then passes offset, type and data through the encrypt helpers, and the screen id is added in the
 * same encrypted form. On read, fromCursor decrypts those columns and decodeCollection picks the
 * subclass from the type string and parses the JSON back. The row id is the only column stored
 * without encryption, and each method that changes rows does its work inside one transaction.
 */
package com.zalbetia.dxa.data.dao.impl

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.zalbetia.dxa.common.entity.AppError
import com.zalbetia.dxa.common.entity.AppMiscellaneous
import com.zalbetia.dxa.common.entity.Attention
import com.zalbetia.dxa.common.entity.Crash
import com.zalbetia.dxa.common.entity.CustomDimension
import com.zalbetia.dxa.common.entity.DXACollection
import com.zalbetia.dxa.common.entity.DXACollectionAppError
import com.zalbetia.dxa.common.entity.DXACollectionAppMisc
import com.zalbetia.dxa.common.entity.DXACollectionCrash
import com.zalbetia.dxa.common.entity.DXACollectionDimension
import com.zalbetia.dxa.common.entity.DXACollectionEndScreen
import com.zalbetia.dxa.common.entity.DXACollectionFieldView
import com.zalbetia.dxa.common.entity.DXACollectionFieldViewError
import com.zalbetia.dxa.common.entity.DXACollectionFormMeta
import com.zalbetia.dxa.common.entity.DXACollectionFormView
import com.zalbetia.dxa.common.entity.DXACollectionFormViewError
import com.zalbetia.dxa.common.entity.DXACollectionGoal
import com.zalbetia.dxa.common.entity.DXACollectionHttpError
import com.zalbetia.dxa.common.entity.DXACollectionImages
import com.zalbetia.dxa.common.entity.DXACollectionIntegration
import com.zalbetia.dxa.common.entity.DXACollectionNetwork
import com.zalbetia.dxa.common.entity.DXACollectionPerformance
import com.zalbetia.dxa.common.entity.DXACollectionPlaceHolder
import com.zalbetia.dxa.common.entity.DXACollectionSamplingStatus
import com.zalbetia.dxa.common.entity.DXACollectionScrollAttention
import com.zalbetia.dxa.common.entity.DXACollectionStartScreen
import com.zalbetia.dxa.common.entity.DXACollectionTouchEnd
import com.zalbetia.dxa.common.entity.DXACollectionTouchMove
import com.zalbetia.dxa.common.entity.DXACollectionTouchStart
import com.zalbetia.dxa.common.entity.EndScreen
import com.zalbetia.dxa.common.entity.FieldView
import com.zalbetia.dxa.common.entity.FieldViewError
import com.zalbetia.dxa.common.entity.FormMeta
import com.zalbetia.dxa.common.entity.FormView
import com.zalbetia.dxa.common.entity.FormViewError
import com.zalbetia.dxa.common.entity.Goal
import com.zalbetia.dxa.common.entity.HttpError
import com.zalbetia.dxa.common.entity.Image
import com.zalbetia.dxa.common.entity.ZalbetiaSdkIntegration
import com.zalbetia.dxa.common.entity.Network
import com.zalbetia.dxa.common.entity.Performance
import com.zalbetia.dxa.common.entity.SamplingStatus
import com.zalbetia.dxa.common.entity.StartScreen
import com.zalbetia.dxa.common.entity.TouchEvent
import com.zalbetia.dxa.common.entity.jsonSerializer
import com.zalbetia.dxa.common.enums.CollectionDataType
import com.zalbetia.dxa.data.crypto.encryptor.Encryptor
import com.zalbetia.dxa.data.dao.CollectionDao

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Holds no state beyond the database, encryptor and dbKey it receives as CollectionDao properties,
 * so one instance can serve any screen; every method takes the screen or row ids it works on as
 * arguments.
 */
@Suppress("SimpleRedundantLet", "MagicNumber", "LongLine", "UnusedPrivateMember")
internal class CollectionDaoSqlite(override val database: SQLiteDatabase, override val encryptor: Encryptor, override val dbKey: String):
        CollectionDao {
    /**
     * Encodes before the transaction opens, so an unknown type throws IllegalArgumentException
     * without touching the database. The row id is not put into the values, so SQLite assigns a
     * new one through AUTOINCREMENT and any id already set on dxaCollection is ignored.
     */
    override suspend fun addCollection(screenId: Long, dxaCollection: DXACollection) {
        val entityCopy = dxaCollection.encodeCollection()
        try {
            database.beginTransaction()
            val encodeDXACollectionValues = entityCopy.toContentValues()
            // The screen id goes through the same encryptLong that getCollections uses, and that
            // query's equality match only finds this row if encryptLong gives identical text for
            // identical ids.
            encodeDXACollectionValues.put(SCREEN_ID_COLUMN_NAME, screenId.encryptLong())
            // insertOrThrow raises SQLException on failure instead of returning -1, which skips
            // setTransactionSuccessful so the transaction is rolled back.
            database.insertOrThrow(TABLE_NAME, null, encodeDXACollectionValues)
            database.setTransactionSuccessful()
        } finally {
            // endTransaction commits only when setTransactionSuccessful ran; after any exception
            // it rolls back, and the exception still reaches the caller.
            database.endTransaction()
        }
    }

    /**
     * Encodes and inserts inside one transaction, so the batch is all or nothing: if the third of
     * five collections has an unknown type, encodeCollection throws there, the two earlier inserts
     * roll back and nothing is stored. An empty list opens and commits an empty transaction.
     */
    override suspend fun addCollections(screenId: Long, dxaCollections: List<DXACollection>) {
        try {
            database.beginTransaction()
            dxaCollections.forEach {
                val encodedDXACollection = it.encodeCollection()
                val encodeDXACollectionValues = encodedDXACollection.toContentValues()
                // Every row of the batch gets the same encrypted screen id, recomputed for each
                // element.
                encodeDXACollectionValues.put(SCREEN_ID_COLUMN_NAME, screenId.encryptLong())
                database.insertOrThrow(TABLE_NAME, null, encodeDXACollectionValues)
            }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Returns every row whose encrypted screen id equals the encrypted argument, in whatever order
     * SQLite yields them since no orderBy is given; a screen with no rows yields an empty list. A
     * single row with a type decodeCollection does not know makes the whole call throw.
     */
    override suspend fun getCollections(screenId: Long): List<DXACollection> {
        // use closes the cursor even when fromCursor throws partway through, and the partial list
        // is then discarded.
        database.query(
                TABLE_NAME,
                null,
                "$SCREEN_ID_COLUMN_NAME = ?",
                arrayOf(screenId.encryptLong()),
                null,
                null,
                null
        ).use {
            val result = mutableListOf<DXACollection>()
            // moveToNext starts before the first row and returns false past the last, so the loop
            // also handles an empty cursor.
            while (it.moveToNext()) {
                result.add(fromCursor(it))
            }

            // Returning from inside use still closes the cursor before the list reaches the
            // caller.
            return result
        }
    }

    /**
     * Deletes one row per id, matched on the plain integer id column, all in one transaction. Ids
     * with no row delete nothing and raise no error, duplicate ids are harmless, and an empty list
     * commits an empty transaction.
     */
    override suspend fun removeCollectionsByIds(ids: List<Long>) {
        try {
            database.beginTransaction()
            ids.forEach {
                // The id is bound as text; the INTEGER affinity of the id column lets SQLite
                // compare the text 42 with row 42 as a number.
                val id = it.toString()

                database.delete(TABLE_NAME, "$ID_COLUMN_NAME = ?", arrayOf(id))
            }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Rewrites offset, type and data of the row with the same id and leaves the screen id column
     * as it was. Encoding happens before the transaction, so an unknown type throws without
     * touching the database. If no row has that id, nothing changes and no error is raised.
     */
    override suspend fun update(dxaCollection: DXACollection): DXACollection {
        val entityCopy = dxaCollection.encodeCollection()

        try {
            database.beginTransaction()
            val entityContentValues = entityCopy.toContentValues()

            // toContentValues has no id or screen id entries, so only the three payload columns
            // are set; the id in the where clause comes from the encoded copy, which
            // encodeCollection carries over unchanged.
            database.update(
                    TABLE_NAME,
                    entityContentValues,
                    "$ID_COLUMN_NAME = ?",
                    arrayOf(entityCopy.id.toString())
            )
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }

        // The caller gets back the same typed object it passed, not the encoded copy, so the id
        // must already match a stored row, for example one read through getCollections, for the
        // update to have any effect.
        return dxaCollection
    }

    /**
     * Reads the cursor's current row, so callers must position it first, as getCollections does
     * with moveToNext. getColumnIndex returns -1 for a column the cursor lacks, which makes the
     * following getter fail; a query selecting all columns of this table, as getCollections uses,
     * has all four.
     */
    override fun fromCursor(cursor: Cursor?): DXACollection {
        if (cursor == null) {
            throw IllegalArgumentException("CollectionDaoSqlite::fromCursor Cursor is null")
        }
        // The id is read as a plain long while offset, type and data are decrypted first; the
        // resulting plain DXACollection then goes through decodeCollection to become a typed
        // subclass.
        return DXACollection(
                id = cursor.getLong(
                        cursor.getColumnIndex(ID_COLUMN_NAME)
                ),
                o = cursor.getString(
                        cursor.getColumnIndex(OFFSET_COLUMN_NAME)
                ).decryptLong(),
                t = cursor.getString(
                        cursor.getColumnIndex(TYPE_COLUMN_NAME)
                ).decryptString(),
                d = cursor.getString(
                        cursor.getColumnIndex(DATA_COLUMN_NAME)
                ).decryptString()
        ).decodeCollection()
    }

    /**
     * Precondition: d must already be a String, as encodeCollection guarantees; calling this on a
     * typed collection whose d is an object fails the cast with ClassCastException. The id and
     * screen id are left out so each caller decides how the row is keyed.
     */
    override fun DXACollection.toContentValues(): ContentValues {
        return ContentValues().also {
            it.put(OFFSET_COLUMN_NAME, o.encryptLong())
            it.put(TYPE_COLUMN_NAME, t.encryptString())
            it.put(DATA_COLUMN_NAME, (d as String).encryptString())
        }
    }

    /**
     * Every statement in this class refers to the table and its columns through these constants,
     * createTable included, so a column is renamed in one place.
     */
    companion object {
        const val TABLE_NAME = "CO"
        val ID_COLUMN_NAME = "CO1"
        val OFFSET_COLUMN_NAME = "CO2"
        val TYPE_COLUMN_NAME = "CO3"
        val DATA_COLUMN_NAME = "CO4"
        val SCREEN_ID_COLUMN_NAME = "CO5"

        /**
         * Offset, type, data and screen id are TEXT because they hold encrypted strings;
         * encryptLong yields text, as its use in the String selection arguments of getCollections
         * shows. Only the id stays an integer key that SQLite assigns.
         */
        val createTable = """
                CREATE TABLE IF NOT EXISTS $TABLE_NAME (
                    $ID_COLUMN_NAME INTEGER PRIMARY KEY AUTOINCREMENT,
                    "$OFFSET_COLUMN_NAME" TEXT,
                    $TYPE_COLUMN_NAME TEXT,
                    $DATA_COLUMN_NAME TEXT,
                    $SCREEN_ID_COLUMN_NAME TEXT
                )
        """.trimIndent()

        // Turns a typed collection into a plain one whose data is the JSON of its payload.
        private fun DXACollection.encodeCollection(): DXACollection {
            // Dispatch is on the runtime subclass, and each typed branch sets t from the subclass
            // rather than copying the object's own t, so the stored type names the serializer used
            // for d. Worked case: a DXACollectionGoal with id 0 and offset 1200 becomes a plain
            // DXACollection with id 0, o 1200, t set to GOAL.value and d set to the Goal JSON.
            return when (this) {
                is DXACollectionStartScreen -> DXACollection(
                        id = id,
                        o = o,
                        t = CollectionDataType.SCREEN_START.value,
                        d = jsonSerializer.encodeToString(StartScreen.serializer(), d)
                )

                is DXACollectionAppMisc -> DXACollection(
                        id = id,
                        o = o,
                        t = CollectionDataType.APP_MISC.value,
                        d = jsonSerializer.encodeToString(AppMiscellaneous.serializer(), d)
                )

                is DXACollectionTouchStart -> DXACollection(
                        id = id,
                        o = o,
                        t = CollectionDataType.TOUCH_BEGIN.value,
                        d = jsonSerializer.encodeToString(ListSerializer(TouchEvent.serializer()), d)
                )

                is DXACollectionTouchMove -> DXACollection(
                        id = id,
                        o = o,
                        t = CollectionDataType.TOUCH_MOVE.value,
                        d = jsonSerializer.encodeToString(ListSerializer(TouchEvent.serializer()), d)
                )

                is DXACollectionTouchEnd -> DXACollection(
                        id = id,
                        o = o,
                        t = CollectionDataType.TOUCH_END.value,
                        d = jsonSerializer.encodeToString(ListSerializer(TouchEvent.serializer()), d)
                )

                is DXACollectionEndScreen -> DXACollection(
                        id = id,
                        o = o,
                        t = CollectionDataType.SCREEN_END.value,
                        d = jsonSerializer.encodeToString(EndScreen.serializer(), d)
                )

                is DXACollectionGoal -> DXACollection(
                        id = id,
                        o = o,
                        t = CollectionDataType.GOAL.value,
                        d = jsonSerializer.encodeToString(Goal.serializer(), d)
                )

                is DXACollectionDimension -> DXACollection(
                        id = id,
                        o = o,
                        t = CollectionDataType.DIMENSION.value,
                        d = jsonSerializer.encodeToString(CustomDimension.serializer(), d)
                )

                is DXACollectionPerformance -> DXACollection(
                        id = id,
                        o = o,
                        t = CollectionDataType.PERFORMANCE.value,
                        d = jsonSerializer.encodeToString(Performance.serializer(), d)
                )

                is DXACollectionFormMeta -> DXACollection(
                        id = id,
                        o = o,
                        t = CollectionDataType.FORM_META.value,
                        d = jsonSerializer.encodeToString(FormMeta.serializer(), d)
                )

                is DXACollectionFormView -> DXACollection(
                        id = id,
                        o = o,
                        t = CollectionDataType.FORM_VIEW.value,
                        d = jsonSerializer.encodeToString(FormView.serializer(), d)
                )

                is DXACollectionFieldView -> DXACollection(
                        id = id,
                        o = o,
                        t = CollectionDataType.FIELD_VIEW.value,
                        d = jsonSerializer.encodeToString(FieldView.serializer(), d)
                )

                is DXACollectionFormViewError -> DXACollection(
                        id = id,
                        o = o,
                        t = CollectionDataType.FORM_VIEW_ERROR.value,
                        d = jsonSerializer.encodeToString(FormViewError.serializer(), d)
                )

                is DXACollectionFieldViewError -> DXACollection(
                        id = id,
                        o = o,
                        t = CollectionDataType.FIELD_VIEW_ERROR.value,
                        d = jsonSerializer.encodeToString(FieldViewError.serializer(), d)
                )

                is DXACollectionScrollAttention -> DXACollection(
                        id = id,
                        o = o,
                        t = CollectionDataType.SCROLL_ATTENTION.value,
                        d = jsonSerializer.encodeToString(ListSerializer(Attention.serializer()), d)
                )

                is DXACollectionSamplingStatus -> DXACollection(
                        id = id,
                        o = o,
                        t = CollectionDataType.SAMPLING_STATUS.value,
                        d = jsonSerializer.encodeToString(SamplingStatus.serializer(), d)
                )

                is DXACollectionCrash -> DXACollection(
                        id = id,
                        o = o,
                        t = CollectionDataType.CRASH.value,
                        d = jsonSerializer.encodeToString(Crash.serializer(), d)
                )

                is DXACollectionHttpError -> DXACollection(
                        id = id,
                        o = o,
                        t = CollectionDataType.HTTP_ERROR.value,
                        d = jsonSerializer.encodeToString(HttpError.serializer(), d)
                )

                is DXACollectionAppError -> DXACollection(
                        id = id,
                        o = o,
                        t = CollectionDataType.APP_ERROR.value,
                        d = jsonSerializer.encodeToString(AppError.serializer(), d)
                )

                is DXACollectionNetwork -> DXACollection(
                        id = id,
                        o = o,
                        t = CollectionDataType.NETWORK.value,
                        d = jsonSerializer.encodeToString(Network.serializer(), d)
                )

                is DXACollectionImages -> DXACollection(
                        id = id,
                        o = o,
                        t = CollectionDataType.IMAGES.value,
                        d = jsonSerializer.encodeToString(ListSerializer(Image.serializer()), d)
                )

                is DXACollectionPlaceHolder -> DXACollection(
                        id = id,
                        o = o,
                        t = CollectionDataType.PLACEHOLDER.value,
                        d = jsonSerializer.encodeToString(Boolean.serializer(), d)
                )

                is DXACollectionIntegration -> DXACollection(
                        id = id,
                        o = o,
                        t = CollectionDataType.ZALBETIA_INTEGRATION.value,
                        d = jsonSerializer.encodeToString(ZalbetiaSdkIntegration.serializer(), d)
                )

                else -> {
                         // Untyped touch collections still carry a list of touch events.
                         when (t) {
                            // A plain DXACollection reaches here with its own t. For the three
                            // touch types d must be a List, or the cast throws ClassCastException,
                            // and a list of the wrong element type only fails inside the
                            // serializer. After a round trip through the table such a row comes
                            // back as the matching typed subclass, for example
                            // DXACollectionTouchMove.
                            CollectionDataType.TOUCH_BEGIN.value,
                            CollectionDataType.TOUCH_MOVE.value,
                            CollectionDataType.TOUCH_END.value -> DXACollection(
                                    id = id,
                                    o = o,
                                    t = t,
                                    d = jsonSerializer.encodeToString(ListSerializer(TouchEvent.serializer()), d as List<TouchEvent>)
                            )

                            else -> {
                                // Any other plain collection is rejected, including one whose d is
                                // already JSON text; the message names toTypedDXACollection, not
                                // encodeCollection.
                                throw IllegalArgumentException("CollectionDao::toTypedDXACollection Unknown CollectionDataType($t): $this")
                            }
                        }
                }
            }
        }

        // Rebuilds the typed collection from its type and JSON data.
        private fun DXACollection.decodeCollection(): DXACollection {
            // Inverse of encodeCollection: each type value that encodeCollection writes has a
            // branch here, so a stored row decodes back to the subclass matching its type, and
            // touch rows written untyped come back typed. d must be the JSON String that
            // fromCursor set; any other value fails the cast.
            return when (t) {
                // The branches match on distinct CollectionDataType values, so their order does
                // not affect which subclass is built.
                CollectionDataType.SCREEN_END.value -> DXACollectionEndScreen(
                        id = id,
                        d = jsonSerializer.decodeFromString(EndScreen.serializer(), d as String),
                        o = o,
                        t = CollectionDataType.SCREEN_END.value
                )

                // decodeFromString throws if the JSON does not fit the target serializer, which
                // aborts the whole read just as an unknown type does.
                CollectionDataType.SCREEN_START.value -> DXACollectionStartScreen(
                        id = id,
                        d = jsonSerializer.decodeFromString(StartScreen.serializer(), d as String),
                        o = o,
                        t = CollectionDataType.SCREEN_START.value
                )

                CollectionDataType.APP_MISC.value -> DXACollectionAppMisc(
                        id = id,
                        d = jsonSerializer.decodeFromString(AppMiscellaneous.serializer(), d as String),
                        o = o,
                        t = CollectionDataType.APP_MISC.value
                )

                // The three touch types share one payload shape, a JSON array of TouchEvent, and
                // differ only in the subclass built.
                CollectionDataType.TOUCH_BEGIN.value -> DXACollectionTouchStart(
                        id = id,
                        d = jsonSerializer.decodeFromString(
                                ListSerializer(TouchEvent.serializer()),
                                d as String
                        ),
                        o = o,
                        t = CollectionDataType.TOUCH_BEGIN.value
                )

                CollectionDataType.TOUCH_MOVE.value -> DXACollectionTouchMove(
                        id = id,
                        d = jsonSerializer.decodeFromString(
                                ListSerializer(TouchEvent.serializer()),
                                d as String
                        ),
                        o = o,
                        t = CollectionDataType.TOUCH_MOVE.value
                )

                CollectionDataType.TOUCH_END.value -> DXACollectionTouchEnd(
                        id = id,
                        d = jsonSerializer.decodeFromString(
                                ListSerializer(TouchEvent.serializer()),
                                d as String
                        ),
                        o = o,
                        t = CollectionDataType.TOUCH_END.value
                )

                CollectionDataType.GOAL.value -> DXACollectionGoal(
                        id = id,
                        d = jsonSerializer.decodeFromString(Goal.serializer(), d as String),
                        o = o,
                        t = CollectionDataType.GOAL.value
                )

                // Dimension rows rebuild a CustomDimension, matching the serializer
                // encodeCollection uses for DXACollectionDimension.
                CollectionDataType.DIMENSION.value -> DXACollectionDimension(
                        id = id,
                        d = jsonSerializer.decodeFromString(
                                CustomDimension.serializer(),
                                d as String
                        ),
                        o = o,
                        t = CollectionDataType.DIMENSION.value
                )

                CollectionDataType.PERFORMANCE.value -> DXACollectionPerformance(
                        id = id,
                        d = jsonSerializer.decodeFromString(Performance.serializer(), d as String),
                        o = o,
                        t = CollectionDataType.PERFORMANCE.value
                )

                CollectionDataType.FORM_META.value -> DXACollectionFormMeta(
                        id = id,
                        d = jsonSerializer.decodeFromString(FormMeta.serializer(), d as String),
                        o = o,
                        t = CollectionDataType.FORM_META.value
                )

                CollectionDataType.FORM_VIEW.value -> DXACollectionFormView(
                        id = id,
                        d = jsonSerializer.decodeFromString(FormView.serializer(), d as String),
                        o = o,
                        t = CollectionDataType.FORM_VIEW.value
                )

                CollectionDataType.FIELD_VIEW.value -> DXACollectionFieldView(
                        id = id,
                        d = jsonSerializer.decodeFromString(FieldView.serializer(), d as String),
                        o = o,
                        t = CollectionDataType.FIELD_VIEW.value
                )

                CollectionDataType.FORM_VIEW_ERROR.value -> DXACollectionFormViewError(
                        id = id,
                        d = jsonSerializer.decodeFromString(FormViewError.serializer(), d as String),
                        o = o,
                        t = CollectionDataType.FORM_VIEW_ERROR.value
                )

                CollectionDataType.FIELD_VIEW_ERROR.value -> DXACollectionFieldViewError(
                        id = id,
                        d = jsonSerializer.decodeFromString(FieldViewError.serializer(), d as String),
                        o = o,
                        t = CollectionDataType.FIELD_VIEW_ERROR.value
                )

                CollectionDataType.SAMPLING_STATUS.value -> DXACollectionSamplingStatus(
                        id = id,
                        d = jsonSerializer.decodeFromString(SamplingStatus.serializer(), d as String),
                        o = o,
                        t = CollectionDataType.SAMPLING_STATUS.value
                )

                // Scroll attention and images are stored as JSON arrays, so an empty list is
                // written as [] and reads back as an empty list.
                CollectionDataType.SCROLL_ATTENTION.value -> DXACollectionScrollAttention(
                        id = id,
                        d = jsonSerializer.decodeFromString(ListSerializer(Attention.serializer()), d as String),
                        o = o,
                        t = CollectionDataType.SCROLL_ATTENTION.value
                )

                CollectionDataType.CRASH.value -> DXACollectionCrash(
                        id = id,
                        d = jsonSerializer.decodeFromString(Crash.serializer(), d as String),
                        o = o,
                        t = CollectionDataType.CRASH.value
                )

                CollectionDataType.HTTP_ERROR.value -> DXACollectionHttpError(
                        id = id,
                        d = jsonSerializer.decodeFromString(HttpError.serializer(), d as String),
                        o = o,
                        t = CollectionDataType.HTTP_ERROR.value
                )

                CollectionDataType.APP_ERROR.value -> DXACollectionAppError(
                        id = id,
                        d = jsonSerializer.decodeFromString(AppError.serializer(), d as String),
                        o = o,
                        t = CollectionDataType.APP_ERROR.value
                )

                CollectionDataType.NETWORK.value -> DXACollectionNetwork(
                        id = id,
                        d = jsonSerializer.decodeFromString(Network.serializer(), d as String),
                        o = o,
                        t = CollectionDataType.NETWORK.value
                )

                CollectionDataType.IMAGES.value -> DXACollectionImages(
                        id = id,
                        d = jsonSerializer.decodeFromString(ListSerializer(Image.serializer()), d as String),
                        o = o,
                        t = CollectionDataType.IMAGES.value
                )

                // The placeholder payload is a bare JSON boolean, true or false, rather than an
                // object.
                CollectionDataType.PLACEHOLDER.value -> DXACollectionPlaceHolder(
                        id = id,
                        d = jsonSerializer.decodeFromString(Boolean.serializer(), d as String),
                        o = o,
                        t = CollectionDataType.PLACEHOLDER.value
                )

                CollectionDataType.ZALBETIA_INTEGRATION.value -> DXACollectionIntegration(
                        id = id,
                        d = jsonSerializer.decodeFromString(ZalbetiaSdkIntegration.serializer(), d as String),
                        o = o,
                        t = CollectionDataType.ZALBETIA_INTEGRATION.value
                )

                else -> {
                    // An unknown type aborts the read with IllegalArgumentException; inside
                    // getCollections this fails the query for the whole screen, not just the one
                    // row.
                    throw IllegalArgumentException("CollectionDao::toTypedDXACollection Unknown type($t): $this")
                }
            }
        }
    }
}
