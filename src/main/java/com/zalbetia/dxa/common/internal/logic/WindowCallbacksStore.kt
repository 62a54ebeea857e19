/*
 * Maps each screen id to one Window.Callback; put replaces any earlier entry for that id.
 */
package com.zalbetia.dxa.common.internal.logic

import android.view.Window

internal class WindowCallbacksStore {
    private val callbacks = mutableMapOf<Long, Window.Callback>()

    /**
     * Returns the backing map itself, not a copy, so later puts and clears show through it.
     */
    fun get(): Map<Long, Window.Callback> = callbacks

    fun get(screenId: Long): Window.Callback? = callbacks[screenId]

    fun clear(screenId: Long) {
        callbacks.remove(screenId)
    }

    fun put(screenId: Long, windowCallback: Window.Callback) {
        callbacks[screenId] = windowCallback
    }
}
