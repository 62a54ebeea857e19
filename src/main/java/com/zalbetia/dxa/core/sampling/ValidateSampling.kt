/*
 * Turns the held sampling flags into a SamplingMultiplatform, stores it in SamplingResultStore and
 * publishes it on a StateFlow, so the decision can be read directly or collected. Each call
 * recomputes from the current flags, so a changed session flag applies at the next call.
 */
package com.zalbetia.dxa.core.sampling

import com.zalbetia.dxa.common.enums.SamplingFlag
import com.zalbetia.dxa.common.internal.models.SamplingMultiplatform
import com.zalbetia.dxa.core.DXASdkCore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Decides which data the session collects from the held [com.zalbetia.dxa.common.internal.models.Sampling]:
 * - a data type's flag is its session flag, or its lead flag when the session's is SERVER_DECISION;
 * - APP_OUT_OFF_SAMPLE leaves it out; APP_IN_SAMPLE, and SERVER_DECISION (the server samples what
 *   is uploaded, by the flag sent with it), collect it;
 * - analysis and replay data are collected only with experience data;
 * - with no sampling held, nothing is collected.
 * When a fetched (not cached or default) config puts experience out of sample, the next screen
 * still tells the server so (shouldNotifyNotCollect).
 */
class ValidateSampling(
    sdkCore: DXASdkCore,
    scope: CoroutineScope,
    private val samplingMemoryDataSource: SamplingMemoryDataSource,
    private val samplingResultStore: SamplingResultStore,
) {
    private val mutableSamplingMultiplatform = MutableStateFlow(SamplingMultiplatform())
    val samplingMultiplatform: StateFlow<SamplingMultiplatform> = mutableSamplingMultiplatform

    operator fun invoke(usingCacheOrDefault: Boolean = false): SamplingMultiplatform {
        val sampling = samplingMemoryDataSource.get()
        val result = if (sampling == null) SamplingMultiplatform() else {
            val experience = sampling.normalizedExperienceFlags != SamplingFlag.APP_OUT_OFF_SAMPLE.value
            val analysis = sampling.normalizedAnalysisFlags != SamplingFlag.APP_OUT_OFF_SAMPLE.value
            val replay = sampling.normalizedReplayFlags != SamplingFlag.APP_OUT_OFF_SAMPLE.value
            // The store is read before the put below, so this compares with the previous decision.
            // The flag is set only when experience goes from collectable to not, for example when
            // a fetched config turns 3 into 2.
            if (!experience && !usingCacheOrDefault && samplingResultStore.get().isExperienceDataCollectable) {
                sampling.shouldNotifyNotCollect = true
            }
            // Example: experience 3, analysis 2, and replay session 1 with lead 3 give (true,
            // false, true); experience 2 gives all false.
            SamplingMultiplatform(experience, experience && analysis, experience && replay)
        }
        samplingResultStore.put(result)
        // A StateFlow drops a value equal to its current one, so collectors see an emission only
        // when the decision changes.
        mutableSamplingMultiplatform.value = result
        return result
    }
}
