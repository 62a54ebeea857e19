/*
 * A session's metadata. startDate defaults to the moment of construction, and sdkVersion reads the
 * version held by platform.
 */
package com.zalbetia.dxa.common.internal.models

import com.zalbetia.dxa.common.enums.ConnectivityType
import java.util.Date

data class Session(
    val sessionId: String = "",
    val leadId: String = "",
    val startDate: Date = Date(),
    val platform: Multiplatform = Multiplatform(),
    val connectivityType: ConnectivityType = ConnectivityType.MOBILE,
    val manualTrackingEnabled: Boolean = false,
) {
    val sdkVersion: String get() = platform.version
}
