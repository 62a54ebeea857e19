/*
 * Keeps two maps: masked rectangles by key, which are read all together, and masked views per
 * screen name. clear(screenName) removes that screen's views and also the rectangle stored under
 * the same string as its key.
 */
package com.zalbetia.dxa.core.screen.stores

import android.graphics.Rect
import android.view.View
import java.util.concurrent.ConcurrentHashMap

class MaskedScreensStore {
    private val allMaskedViews = ConcurrentHashMap<String, List<View>>()
    private val maskedRects = ConcurrentHashMap<String, Rect>()

//    MARK: - Rect
    fun getAll(): List<Rect> {
        return maskedRects.values.toList()
    }

    /**
     * Empties only the rectangle map; the view lists per screen stay.
     */
    fun clear() {
        maskedRects.clear()
    }

    fun put(key: String, rect: Rect) {
        maskedRects[key] = rect
    }

    fun delete(key: String) {
        maskedRects.remove(key)
    }

//    MARK: - View
    fun getAll(screenName: String): List<View>
            = allMaskedViews[screenName] ?: emptyList()

    fun put(screenName: String, maskedViews: List<View>) {
        val currentSet = getAll(screenName)
        // Only the incoming views are deduplicated, then appended after the stored ones.
        val newViews = maskedViews
            .distinct()

        allMaskedViews[screenName] = currentSet + newViews
    }

    fun delete(screenName: String, maskedViews: List<View>) {
        val currentSet = getAll(screenName)
        val newViews = maskedViews
            .distinct()
        // Removal matches by View equality.
        allMaskedViews[screenName] = currentSet - newViews.toSet()
    }

    fun clear(screenName: String) {
        allMaskedViews.remove(screenName)
        maskedRects.remove(screenName)
    }
}
