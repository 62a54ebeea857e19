/*
 * Content provider whose onCreate hands a subclass-built callback to ApplicationProvider.listen.
 * That call runs the callback at once if an application is already set, or queues it otherwise;
 * every data operation throws.
 */
package com.zalbetia.dxa.common.internal.logic.providers

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

abstract class ProviderInitializer : ContentProvider() {
    /**
     * Called once per onCreate; the returned function, not this call, receives the Application.
     */
    abstract fun initialize(): (Application) -> Unit
    override fun onCreate(): Boolean {
        ApplicationProvider.listen(initialize())
        // Returning true reports successful creation; nothing checks that the callback has run.
        return true
    }
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        throw(Exception("unimplemented"))
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw(Exception("unimplemented"))
    }
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        throw(Exception("unimplemented"))
    }
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        throw(Exception("unimplemented"))
    }
    override fun getType(uri: Uri): String? {
        throw(Exception("unimplemented"))
    }
}
