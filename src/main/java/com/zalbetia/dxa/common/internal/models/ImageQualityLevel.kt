/*
 * Five fixed quality steps; each level up from 0 to 4 adds 20 percent, so level 2, for example,
 * compresses at 60.
 */
package com.zalbetia.dxa.common.internal.models

/**
 * Screenshot quality: level as configured, qualityPercent as given to the image compressor.
 */
sealed class ImageQualityLevel(val level: Int, val qualityPercent: Int) {
    data object Ultra : ImageQualityLevel(4, 100)
    data object High : ImageQualityLevel(3, 80)
    data object Average : ImageQualityLevel(2, 60)
    data object Low : ImageQualityLevel(1, 40)
    data object Poor : ImageQualityLevel(0, 20)
}
