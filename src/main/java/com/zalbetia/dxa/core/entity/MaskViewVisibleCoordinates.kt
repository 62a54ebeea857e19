/*
 * A rectangle of float edges for the visible part of a masked view, with EMPTY as the all-zero
 * value.
 */
package com.zalbetia.dxa.core.entity

import kotlin.jvm.JvmField

internal data class MaskViewVisibleCoordinates(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float
) {
    companion object {
        @JvmField
        val EMPTY = MaskViewVisibleCoordinates(
            left = 0f,
            top = 0f,
            right = 0f,
            bottom = 0f
        )
    }
}
