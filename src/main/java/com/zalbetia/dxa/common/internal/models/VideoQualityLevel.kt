/*
 * Fixed video quality tiers, each pairing a rank from 4 down to 0 with a delay that grows from 50
 * to 500 milliseconds.
 */
package com.zalbetia.dxa.common.internal.models

sealed class VideoQualityLevel(val level: Int, val delayInMillis: Int) {
    data object Ultra : VideoQualityLevel(4, 50)
    data object High : VideoQualityLevel(3, 100)
    data object Average : VideoQualityLevel(2, 200)
    data object Low : VideoQualityLevel(1, 400)
    data object Poor : VideoQualityLevel(0, 500)
}
