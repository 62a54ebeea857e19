/*
 * Carries an outcome as Success holding data or Error holding an exception, and the base class
 * exposes both as nullable with the unused one null.
 */
package com.zalbetia.dxa.data

sealed class DxaResult<out D>(open val data: D? = null, open val error: Exception? = null) {
    /**
     * Success case
     */
    class Success<D>(override val data: D) : DxaResult<D>(data, null)

    /**
     * Error case
     */
    class Error<D>(override val error: Exception) : DxaResult<D>(null, error)
}
