/*
 * LRU cache where each entry counts one, so maxSize is an entry count; misses create nothing.
 */
package com.zalbetia.dxa.core.utils.screenshot

import android.util.LruCache

internal class StaticLayoutLruCache(maxSize: Int) : LruCache<Any, Any>(maxSize) {
    override fun sizeOf(key: Any, value: Any) = 1
    override fun create(key: Any) = null
    override fun entryRemoved(evicted: Boolean, key: Any, oldValue: Any, newValue: Any?) {
    }
}
