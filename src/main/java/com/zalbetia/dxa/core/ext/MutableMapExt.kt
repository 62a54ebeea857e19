/*
 * Cancels a screen's job if there is one and removes its entry from the map.
 */
package com.zalbetia.dxa.core.ext

import kotlinx.coroutines.Job

internal fun MutableMap<Long, Job>.cancel(screenId: Long) {
    this[screenId]?.cancel()
    this.remove(screenId)
}
