package com.zalbetia.dxa.core.sampling

data class SamplingResult(
    val isExperienceDataCollectable: Boolean = false,
    val isAnalysisDataCollectable: Boolean = false,
    val isReplayDataCollectable: Boolean = false,
)

/** The last sampling decision; nothing is collectable until one is made. */
class SamplingResultStore {
    @Volatile
    private var result = SamplingResult()

    fun get() = result

    fun put(samplingResult: SamplingResult) {
        result = samplingResult
    }
}
