/*
 * Adapts a Rect into a two-Int function that shifts it by (x, y) in place.
 */
package com.zalbetia.dxa.core.features

import android.graphics.Rect

class RectOffsetReference(
    private val rect: Rect
) : Function2<Int, Int, Unit> {

    override fun invoke(x: Int, y: Int) {
        rect.offset(x, y)
    }
}
