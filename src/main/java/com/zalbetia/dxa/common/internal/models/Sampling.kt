/*
 * Holds one sampling method and a set of flags per data type, and reduces each session and lead
 * pair to a single Long. Session flags are var so they can be changed in place, while lead flags
 * and methods are fixed at construction. Raw Long codes map back to the enums with fallbacks.
 */
package com.zalbetia.dxa.common.internal.models

import com.zalbetia.dxa.common.enums.SamplingFlag
import com.zalbetia.dxa.common.enums.SamplingMethod

/**
 * Sampling methods and flags of the current config. A normalized flag is the session flag, or the
 * lead flag while the session is left to the server's decision.
 */
data class Sampling(
    val experienceMethod: SamplingMethod,
    var experienceSessionFlag: SamplingFlag,
    val experienceLeadFlag: SamplingFlag,
    val analysisMethod: SamplingMethod,
    var analysisScreenFlag: SamplingFlag?,
    var analysisSessionFlag: SamplingFlag,
    val analysisLeadFlag: SamplingFlag,
    val replayMethod: SamplingMethod,
    var replaySessionFlag: SamplingFlag,
    val replayLeadFlag: SamplingFlag,
) {
    /**
     * Set by ValidateSampling when experience stops being collectable under a fetched config;
     * nothing in this class clears it.
     */
    var shouldNotifyNotCollect: Boolean = false
    val normalizedExperienceFlags: Long get() = normalize(experienceSessionFlag, experienceLeadFlag)
    val normalizedAnalysisFlags: Long get() = normalize(analysisSessionFlag, analysisLeadFlag)
    val normalizedReplayFlags: Long get() = normalize(replaySessionFlag, replayLeadFlag)

    /**
     * A session flag of APP_OUT_OFF_SAMPLE gives 2 whatever the lead. A session of SERVER_DECISION
     * with a lead of APP_IN_SAMPLE gives 3.
     */
    private fun normalize(session: SamplingFlag, lead: SamplingFlag): Long =
        (if (session == SamplingFlag.SERVER_DECISION) lead else session).value
}

/** Unknown values are left to the server's decision. */
fun Long.toSamplingFlag(): SamplingFlag =
    SamplingFlag.entries.firstOrNull { it.value == this } ?: SamplingFlag.SERVER_DECISION

/** Unknown values sample at random. */
fun Long.toSamplingMethod(): SamplingMethod =
    SamplingMethod.entries.firstOrNull { it.value == this } ?: SamplingMethod.RANDOM
