/*
 * Writes to logcat under one tag: with a throwable, two error entries (message, then stack trace);
 * otherwise one info entry.
 */
package com.zalbetia.dxa.common.internal.logic

import android.util.Log

class KotlinLogger(private val tag: String = "ZalbetiaDxa"): Logger {
    override fun log(message: String, throwable: Throwable?) {
        if (throwable != null) {
            Log.e(tag, message)
            Log.e(tag, Log.getStackTraceString(throwable))
        } else {
            Log.i(tag, message)
        }
    }
}
