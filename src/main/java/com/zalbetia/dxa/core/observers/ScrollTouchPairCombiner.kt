/*
 * Returns the ScrollData first and the possibly null TouchEvent second as a Pair, neither changed.
 */
package com.zalbetia.dxa.core.observers

import com.zalbetia.dxa.common.entity.TouchEvent

class ScrollTouchPairCombiner(
    private val scrollData: ScrollData,
    private val touchEvent: TouchEvent?
) {
    suspend fun run(): Pair<ScrollData, TouchEvent?> {
        return scrollData to touchEvent
    }
}
