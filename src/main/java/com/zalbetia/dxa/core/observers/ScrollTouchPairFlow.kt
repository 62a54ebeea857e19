/*
 * Pairs the ScrollData with the possibly null TouchEvent, unchanged; run makes no suspending call.
 */
package com.zalbetia.dxa.core.observers

import com.zalbetia.dxa.common.entity.TouchEvent

class ScrollTouchPairFlow(
    private val scrollData: ScrollData,
    private val touchEvent: TouchEvent?
) {
    suspend fun run(): Pair<ScrollData, TouchEvent?> {
        return scrollData to touchEvent
    }
}
