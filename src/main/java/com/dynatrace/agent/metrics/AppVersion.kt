/*
 * Holds an app's numeric version code and optional version name.
 */
package com.dynatrace.agent.metrics

internal data class AppVersion(
    val versionCode: Long,
    val versionName: String?,
)
