/*
 * Reuses StaticLayout objects across calls through one process-wide LRU cache keyed by string.
 */
package com.zalbetia.dxa.core.utils.screenshot

import android.text.StaticLayout
import androidx.collection.lruCache

object StaticLayoutCache {
    /**
     * Capacity is eight entries, so a ninth put evicts the least recently used layout.
     */
    private val cache = lruCache<String, StaticLayout>(8)
    fun putLayout(key: String, staticLayout: StaticLayout) {
        cache.put(key, staticLayout)
    }

    fun getLayout(key: String): StaticLayout? {
        return cache[key]
    }
}
