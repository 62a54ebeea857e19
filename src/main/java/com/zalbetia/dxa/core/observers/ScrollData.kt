package com.zalbetia.dxa.core.observers

/** One scroll sample of a view: its offsets, when it was read, and which kind of view gave it. */
data class ScrollData(
    val horizontalDistance: Int,
    val verticalDistance: Int,
    val timestamp: Long,
    val scrollType: Int = 0,
)
