/*
 * Returns the ScrollData and possibly null TouchEvent as a Pair; a null touchEvent stays null.
 */
package com.zalbetia.dxa.core.observers

import com.zalbetia.dxa.common.entity.TouchEvent

class ScrollTouchPairMapper(
    private val scrollData: ScrollData,
    private val touchEvent: TouchEvent?
) {
    suspend fun run(): Pair<ScrollData, TouchEvent?> {
        return scrollData to touchEvent
    }
}
