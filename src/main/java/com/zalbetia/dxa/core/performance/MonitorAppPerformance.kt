/*
 * Samples battery, CPU and JVM memory for a screen at a fixed interval, and keeps and publishes
 * only the samples that show stress. start launches the loop in the session scope. Each tick
 * builds a Performance and runs getDeviceUnderStress with the new sample added to the screen's
 * stored history. If any stress is found, the sample is tagged with the first stress key, stored
 * in DevicePerformanceStore and emitted on devicePerformanceFlow. CPU usage is the difference
 * between consecutive reads, kept in instance fields, so every loop started on this instance
 * shares that baseline.
 */
package com.zalbetia.dxa.core.performance

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.SystemClock
import android.system.Os
import android.system.OsConstants
import com.zalbetia.dxa.common.entity.Performance
import com.zalbetia.dxa.common.enums.DeviceUnderStress
import com.zalbetia.dxa.core.DXASdkCore
import com.zalbetia.dxa.data.datasource.impl.screen.ScreenMemoryDataSource
import java.io.BufferedReader
import java.io.FileReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class MonitorAppPerformance(
    private val sdkSession: CoroutineScope,
    private val coreSdk: DXASdkCore,
    private val runtimeInfo: RuntimeInfo,
    private val devicePerformanceStore: DevicePerformanceStore,
    private val screenInfoDataSource: ScreenMemoryDataSource
) {

    companion object {
        private const val DEFAULT_SAMPLE_RATE_MS = 5000L
    }

    /**
     * Read once per start call, before the loop, so every sample in one run reports the same
     * battery level.
     */
    private var batteryLevel: Float = 0f
    private var lastCpuTime = 0f
    private var lastElapsedTime = 0f

    /**
     * Kernel clock ticks per second, used to turn the tick counts in /proc/self/stat into seconds.
     */
    private val clockTicksPerSecond = Os.sysconf(OsConstants._SC_CLK_TCK).toFloat()

    /**
     * With replay = 1, a new collector gets the latest stressed sample straight away.
     */
    private val performanceFlow = MutableSharedFlow<Performance>(replay = 1)

    val devicePerformanceFlow: Flow<Performance>
        get() = performanceFlow

    private fun allocatedJvmMemoryInMb(): Float {
        val runtime = Runtime.getRuntime()
        // Heap in use, in MB: 64 MB total with 16 MB free gives 48f.
        return (runtime.totalMemory() - runtime.freeMemory()) / 1024f / 1024f
    }

    private fun readBatteryLevel(): Float {
        val batteryStatus = coreSdk.appContext.registerReceiver(
            null,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        )

        return if (batteryStatus != null) {
            val level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
            val scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 0)

            // A fraction rather than a percent: level 45 at scale 100 gives 0.45.
            level / scale.toFloat()
        } else 0f
    }

    /**
     * Cutting at ") " skips the pid and the command name, which may contain spaces. stats[0] is
     * then the state field, stats[11..14] are utime, stime, cutime and cstime, and stats[19] is
     * starttime, all in ticks.
     */
    private fun readRelativeCpuUsage(): Float {
        BufferedReader(FileReader("/proc/self/stat")).use { reader ->
            val stats = reader.readLine().substringAfter(") ").split(' ')

            val utime = stats[11].toLong()
            val stime = stats[12].toLong()
            val cutime = stats[13].toLong()
            val cstime = stats[14].toLong()
            val starttime = stats[19].toLong()

            val total = (utime + stime + cutime + cstime) / clockTicksPerSecond
            // Age of the process in seconds: time since boot minus the process start time.
            val elapsed = (SystemClock.elapsedRealtime() / 1000f) - (starttime / clockTicksPerSecond)

            val cpuTimeDiff = total - lastCpuTime
            val elapsedTimeDiff = elapsed - lastElapsedTime

            lastCpuTime = total
            lastElapsedTime = elapsed

            // CPU seconds per wall-clock second since the last call, which can be above 1 on
            // several cores: 2 s of CPU over 5 s gives 0.4. The first call compares against zeros,
            // so it yields the lifetime average.
            return if (total == 0f || elapsedTimeDiff == 0f)
                0f
            else
                cpuTimeDiff / elapsedTimeDiff
        }
    }

    fun getDeviceUnderStress(
        screenId: Long,
        devicePerformance: Performance? = null,
    ): List<DeviceUnderStress> {
        val status = mutableListOf<DeviceUnderStress>()
        // The candidate sample is added only to this local copy; the store is left unchanged.
        var snapshotPerformance = devicePerformanceStore.get(screenId)
        if (devicePerformance != null) {
            snapshotPerformance = snapshotPerformance + devicePerformance
        }
        if (snapshotPerformance.isHighCpuUsage(runtimeInfo.numberOfCores)) {
            status.add(DeviceUnderStress.HIGH_CPU_USAGE)
        }
        if (snapshotPerformance.isHighMemoryUsage(runtimeInfo.maxJvmMemory)) {
            status.add(DeviceUnderStress.HIGH_MEMORY_USAGE)
        }
        if (snapshotPerformance.isLowBatteryLevel()) {
            status.add(DeviceUnderStress.LOW_BATTERY_LEVEL)
        }
        // NOT_STRESSED is only ever returned on its own.
        if (status.isEmpty()) {
            return listOf(DeviceUnderStress.NOT_STRESSED)
        }
        return status
    }

    /**
     * Checks only the stored samples, with no candidate sample added.
     */
    fun isDeviceUnderStress(screenId: Long): Boolean {
        val snapshotPerformance = devicePerformanceStore.get(screenId)
        return snapshotPerformance.isHighCpuUsage(runtimeInfo.numberOfCores) ||
                snapshotPerformance.isHighMemoryUsage(runtimeInfo.maxJvmMemory) ||
                snapshotPerformance.isLowBatteryLevel()
    }

    fun start(screenId: Long, timeInMillis: Long = DEFAULT_SAMPLE_RATE_MS): Job = sdkSession.launch {
        batteryLevel = readBatteryLevel()

        while (isActive) {
            val screenInfo = screenInfoDataSource.get(screenId)
            if (screenInfo != null) {
                val devicePerformance = Performance(
                    b = batteryLevel,
                    c = readRelativeCpuUsage(),
                    m = allocatedJvmMemoryInMb(),
                    cc = runtimeInfo.numberOfCores,
                    mm = runtimeInfo.maxJvmMemory,
                    offset = System.currentTimeMillis().minus(screenInfo.startTime),
                    s = null
                )
                // Store and emit only samples taken while the device is under stress
                val status = getDeviceUnderStress(screenId = screenId, devicePerformance = devicePerformance)
                // Only the first stress kind, in the order CPU, memory, battery, tags the sample:
                // high CPU together with low battery gives the CPU key.
                val performanceStatus = status.filter { it != DeviceUnderStress.NOT_STRESSED }.map { it.key }.firstOrNull()
                if (performanceStatus != null) {
                    devicePerformanceStore.put(screenId, devicePerformance.copy(s= performanceStatus))
                    performanceFlow.tryEmit(devicePerformance.copy(s = performanceStatus))
                }
            }
            // The delay also applies when the screen info is missing, and cancelling the returned
            // Job ends the loop here.
            delay(timeInMillis)
        }
    }
}
