package com.zalbetia.dxa.common.entity

import kotlinx.serialization.Serializable

/**
 * The sampling flag values a screen was collected with.
 */
@Serializable
data class SamplingStatus(
    val experience: Long,
    val analysis: Long,
    val analysisScreen: Long?,
    val replay: Long,
) : CollectionType()
