/*
 * A serialized performance sample with one-letter fields. cc and mm are written as nC and mM, and
 * NC, MM and US expose cc, mm and s under upper-case names; cc defaults to 1.
 */
package com.zalbetia.dxa.common.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One device performance sample of a screen; s is the DeviceUnderStress key that made it kept.
 * The public API hands it on as internal.models.Performance (NC, MM, US).
 */
@Serializable
data class Performance(
    val b: Float = 0F,
    val c: Float = 0F,
    val m: Float = 0F,
    @SerialName("nC") val cc: Int = 1,
    @SerialName("mM") val mm: Float = 0F,
    val offset: Long = 0L,
    val s: String? = null,
) {
    val NC: Int get() = cc
    val MM: Float get() = mm
    val US: String? get() = s
}
