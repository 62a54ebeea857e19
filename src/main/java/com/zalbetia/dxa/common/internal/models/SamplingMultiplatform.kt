package com.zalbetia.dxa.common.internal.models

/**
 * The sampling result as the hybrid platforms read it.
 */
data class SamplingMultiplatform(
    val isExperienceDataCollectable: Boolean = false,
    val isAnalysisDataCollectable: Boolean = false,
    val isReplayDataCollectable: Boolean = false,
)
