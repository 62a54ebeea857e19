/*
 * Maps a Surface rotation constant to an OrientationType; any other value falls back to VT2B, the
 * same as ROTATION_0.
 */
package com.zalbetia.dxa.core.ext

import android.view.Surface
import com.zalbetia.dxa.common.enums.OrientationType

fun Int.toOrientationType(): OrientationType {
    return when (this) {
        Surface.ROTATION_0 -> OrientationType.VT2B
        Surface.ROTATION_90 -> OrientationType.HR2L
        Surface.ROTATION_180 -> OrientationType.VB2T
        Surface.ROTATION_270 -> OrientationType.HL2R
        else -> OrientationType.VT2B
    }
}
