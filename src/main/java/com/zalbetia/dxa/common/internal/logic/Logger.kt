/*
 * Logging contract; the throwable defaults to null, so plain messages need one argument.
 */
package com.zalbetia.dxa.common.internal.logic

interface Logger {
    fun log(message: String, throwable: Throwable? = null)
}
