/*
 * Reads the core count and the maximum JVM heap in MB once.
 */
package com.zalbetia.dxa.core.performance

internal class RuntimeInfo(runtime: Runtime) {
    val numberOfCores: Int = runtime.availableProcessors()
    val maxJvmMemory: Float = runtime.maxMemory() / (1024f * 1024f)
}
