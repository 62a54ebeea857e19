package com.dynatrace.agent.lifecycle.model

/**
 * Represents an [AppStartupPhase] along with the time it started.
 */
internal data class AppStartupPhaseWithTiming(val phase: AppStartupPhase, val start: Long)
