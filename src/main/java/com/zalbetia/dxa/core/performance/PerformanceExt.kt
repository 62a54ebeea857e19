/*
 * Threshold checks over a screen's performance samples. Any sample with CPU at 70% of all cores,
 * or with memory at 80% of the JVM maximum, counts, and the battery check reads the 10% line. An
 * empty list always gives false.
 */
package com.zalbetia.dxa.core.performance

import com.zalbetia.dxa.common.entity.Performance

/**
 * c counts cores. For example, with 4 cores, c = 2.8 is 70% and returns true.
 */
internal fun List<Performance>.isHighCpuUsage(numberOfCores: Int): Boolean {
    if (isEmpty()) return false
    forEach { cpuSample ->
        if ((cpuSample.c / numberOfCores) * 100 >= 70) {
            return true
        }
    }
    return false
}

/**
 * Example: m = 400 with maxJvmMemory = 500 gives 80 and returns true; m = 399 gives 79.8 and does
 * not.
 */
internal fun List<Performance>.isHighMemoryUsage(maxJvmMemory: Float): Boolean {
    if (isEmpty()) return false
    forEach { memorySample ->
        if ((memorySample.m / maxJvmMemory) * 100 >= 80) {
            return true
        }
    }
    return false
}

/**
 * Only the first stored sample is checked. A b of -1 returns false.
 */
internal fun List<Performance>.isLowBatteryLevel(): Boolean {
    if (isEmpty()) return false
    val batterySample = this.firstOrNull()
        ?.takeIf { it.b != -1f } ?: return false
    return batterySample.b * 100 <= 10
}
