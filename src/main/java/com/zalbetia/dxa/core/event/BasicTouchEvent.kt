/*
 * Holds one touch as integer screen coordinates plus an action label.
 */
package com.zalbetia.dxa.core.event

data class BasicTouchEvent(
    val x: Int,
    val y: Int,
    val action: String
)
