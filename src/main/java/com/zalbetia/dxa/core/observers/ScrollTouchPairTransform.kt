/*
 * Returns the ScrollData first and the possibly null TouchEvent second as a Pair, without changing
 * either.
 */
package com.zalbetia.dxa.core.observers

import com.zalbetia.dxa.common.entity.TouchEvent

class ScrollTouchPairTransform(
    private val scrollData: ScrollData,
    private val touchEvent: TouchEvent?
) {
    suspend fun run(): Pair<ScrollData, TouchEvent?> {
        return scrollData to touchEvent
    }
}
