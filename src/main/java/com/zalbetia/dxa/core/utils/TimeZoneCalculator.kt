/*
 * Gives the default time zone's current GMT offset in whole minutes, daylight saving included.
 */
package com.zalbetia.dxa.core.utils

import java.util.TimeZone
import java.util.concurrent.TimeUnit

class TimeZoneCalculator {
    fun getGmtOffsetInMinutes(): Int = TimeUnit.MILLISECONDS.toMinutes(
        TimeZone.getDefault().getOffset(System.currentTimeMillis()).toLong()
    ).toInt()
}
