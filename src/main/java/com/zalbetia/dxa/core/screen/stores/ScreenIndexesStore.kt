/*
 * Gives each screen id a 1-based index from a shared counter; putting an id again gives it the
 * next number.
 */
package com.zalbetia.dxa.core.screen.stores

import java.util.concurrent.ConcurrentHashMap

internal class ScreenIndexesStore {
    private val indexes = ConcurrentHashMap<Long, Int>()
    private var counter: Int = 0

    fun get(): Map<Long, Int> {
        return indexes
    }

    fun get(screenId: Long): Int? {
        return indexes[screenId]
    }

    fun put(screenId: Long) {
        indexes[screenId] = ++counter
    }

    /**
     * Only rewinds the counter, so stored ids keep their indexes while later puts restart at 1.
     */
    fun reset() {
        counter = 0
    }

    fun clear(screenId: Long) {
        indexes.remove(screenId)
    }

    fun clean() {
        indexes.clear()
    }
}
