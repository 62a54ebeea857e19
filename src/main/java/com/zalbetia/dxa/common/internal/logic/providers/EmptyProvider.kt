/*
 * Subclasses must supply onCreate, the one abstract ContentProvider method left open. Each
 * URI-based operation here throws a plain Exception, so a caller resolving this provider's
 * authority gets a failure rather than data.
 */
package com.zalbetia.dxa.common.internal.logic.providers

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

// ContentProvider whose data operations are all unsupported
abstract class EmptyProvider: ContentProvider() {
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        throw(Exception("unimplemented"))
    }

    override fun getType(uri: Uri): String? {
        throw(Exception("unimplemented"))
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw(Exception("unimplemented"))
    }

    /**
     * Even a read fails; no null Cursor is returned.
     */
    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        throw(Exception("unimplemented"))
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        throw(Exception("unimplemented"))
    }
}
