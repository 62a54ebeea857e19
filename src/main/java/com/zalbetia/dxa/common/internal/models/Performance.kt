package com.zalbetia.dxa.common.internal.models

/**
 * Performance sample report.
 */
data class Performance(
	val b: Float = 0F,
	val c: Float = 0F,
	val m: Float = 0F,
	val nC: Int = 1,
	val mM: Float = 0F,
	val offset: Long = 0L,
	val uS: List<String> = emptyList(),
)
