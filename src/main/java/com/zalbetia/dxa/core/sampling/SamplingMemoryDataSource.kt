/*
 * Keeps the current Sampling in an atomic reference. get hands out that same instance, so an
 * updateSessionFlag change is seen at once by every holder. A put swaps in a new object that drops
 * such changes.
 */
package com.zalbetia.dxa.core.sampling

import com.zalbetia.dxa.common.enums.SamplingFlag
import com.zalbetia.dxa.common.enums.SamplingMethod
import com.zalbetia.dxa.common.enums.SamplingType
import com.zalbetia.dxa.common.internal.models.Sampling
import java.util.concurrent.atomic.AtomicReference

/**
 * Holds the sampling settings of the current config, with the session flags the app may change.
 */
class SamplingMemoryDataSource {
    /**
     * Null until the first put; until then every query below answers false or null.
     */
    private val samplingRef = AtomicReference<Sampling?>(null)

    fun get(): Sampling? = samplingRef.get()

    fun put(sampling: Sampling) = samplingRef.set(sampling)

    /** The experience flag that goes with each screen and batch; null while no config is held. */
    fun postSamplingFlag(): Int? = get()?.normalizedExperienceFlags?.toInt()

    fun isWeightedForExperience() = get()?.experienceMethod == SamplingMethod.WEIGHTED

    fun isWeightedForReplay() = get()?.replayMethod == SamplingMethod.WEIGHTED

    /** The customer's config fixed the lead's analytics flag, so the app's own changes don't apply. */
    fun customerForcedAnalytics() = get()?.let { it.experienceLeadFlag != SamplingFlag.SERVER_DECISION } == true

    /** The customer's config fixed the lead's replay flag. */
    fun customerForcedRecording() = get()?.let { it.replayLeadFlag != SamplingFlag.SERVER_DECISION } == true

    /**
     * With nothing held, the update is lost. Example: setting ANALYSIS to APP_OUT_OFF_SAMPLE makes
     * normalizedAnalysisFlags 2 whatever the lead flag.
     */
    fun updateSessionFlag(type: SamplingType, flag: SamplingFlag) {
        val sampling = get() ?: return
        when (type) {
            SamplingType.EXPERIENCE -> sampling.experienceSessionFlag = flag
            SamplingType.ANALYSIS -> sampling.analysisSessionFlag = flag
            SamplingType.REPLAY -> sampling.replaySessionFlag = flag
        }
    }
}
