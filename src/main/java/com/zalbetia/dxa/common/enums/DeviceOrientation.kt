/*
 * A sensor angle falls in one range: for example, 100 degrees gives HL2R and 350 gives
 * VT2B_SECOND.
 */
package com.zalbetia.dxa.common.enums

/**
 * Sensor degrees (0..359) of each orientation; portrait wraps around 0, hence its two ranges.
 */
enum class DeviceOrientation(val range: IntRange) {
    VT2B_FIRST(0..45), HL2R(46..135), VB2T(136..225), HR2L(226..315), VT2B_SECOND(316..360)
}
