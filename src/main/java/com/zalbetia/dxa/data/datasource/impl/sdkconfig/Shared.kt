/*
 * Turns raw config values into usable ones: integers are clamped into ranges, colour strings are
 * parsed with a fixed fallback colour, and integer levels are mapped onto the image and video
 * quality enums, with no shared state between helpers.
 */
package com.zalbetia.dxa.data.datasource.impl.sdkconfig

import android.graphics.Color
import com.zalbetia.dxa.common.internal.models.ImageQualityLevel
import com.zalbetia.dxa.common.internal.models.VideoQualityLevel

val screenshotMaxCountRange = 100..5000
val sessionTimeOutRange = 10..90
const val HEXADECIMAL_PREFIX = "#"

/**
 * Clamps into the inclusive range, e.g. 7.normalise(sessionTimeOutRange) gives 10 and 120 gives
 * 90.
 */
fun Int.normalise(range: IntRange): Int = when {
    this < range.first -> range.first
    this > range.last -> range.last
    else -> this
}

/**
 * A missing leading prefix is added before parsing; any string Color.parseColor rejects gives the
 * fallback colour instead of throwing.
 */
fun String.normalizeColor(): Int = try {
    val parsed = if (this.startsWith(HEXADECIMAL_PREFIX)) {
        this
    } else {
        "$HEXADECIMAL_PREFIX$this"
    }
    Color.parseColor(parsed)
} catch (e: IllegalArgumentException) {
    Color.parseColor("#808080")
}

/**
 * Zero and negative values become 1.
 */
fun Int.normalizeMaxScreenDuration(): Int = if (this < 1) 1 else this

/**
 * A level that matches none of the five enum levels falls back to Average.
 */
fun Int.toImageQualityLevel(): ImageQualityLevel = when (this) {
    ImageQualityLevel.Poor.level -> ImageQualityLevel.Poor
    ImageQualityLevel.Low.level -> ImageQualityLevel.Low
    ImageQualityLevel.Average.level -> ImageQualityLevel.Average
    ImageQualityLevel.High.level -> ImageQualityLevel.High
    ImageQualityLevel.Ultra.level -> ImageQualityLevel.Ultra
    else -> ImageQualityLevel.Average
}

fun Int.toVideoQualityLevel(): VideoQualityLevel = when (this) {
    VideoQualityLevel.Poor.level -> VideoQualityLevel.Poor
    VideoQualityLevel.Low.level -> VideoQualityLevel.Low
    VideoQualityLevel.Average.level -> VideoQualityLevel.Average
    VideoQualityLevel.High.level -> VideoQualityLevel.High
    VideoQualityLevel.Ultra.level -> VideoQualityLevel.Ultra
    else -> VideoQualityLevel.Average
}
