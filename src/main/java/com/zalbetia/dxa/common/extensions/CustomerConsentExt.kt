/*
 * Maps a consent type to what it permits; the combined analytics-and-recording type grants
 * analytics as well.
 */
package com.zalbetia.dxa.common.extensions

import com.zalbetia.dxa.common.enums.CustomerConsentType

internal fun CustomerConsentType.acceptAnalytics(): Boolean =
    this == CustomerConsentType.ANALYTICS || this == CustomerConsentType.ANALYTICS_AND_RECORDING

internal fun CustomerConsentType.acceptAnalyticsAndRecording(): Boolean =
    this == CustomerConsentType.ANALYTICS_AND_RECORDING

/**
 * The extension above compiles to the same static JVM signature, so this name keeps the two from
 * clashing.
 */
@JvmName("acceptAnalyticsOf")
internal fun acceptAnalytics(type: CustomerConsentType): Boolean = type.acceptAnalytics()
