/*
 * A width and height in pixels, both defaulting to zero.
 */
package com.zalbetia.dxa.core.features

data class OriginalBitmap(
	val width: Int = 0,
	val height: Int = 0
)
