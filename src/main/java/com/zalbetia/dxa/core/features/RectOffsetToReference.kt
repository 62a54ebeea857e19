/*
 * Adapts a Rect into a two-Int function that moves its top-left corner to (x, y), keeping its
 * size.
 */
package com.zalbetia.dxa.core.features

import android.graphics.Rect

class RectOffsetToReference(
    private val rect: Rect
) : Function2<Int, Int, Unit> {

    override fun invoke(x: Int, y: Int) {
        rect.offsetTo(x, y)
    }
}
