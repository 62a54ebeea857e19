/*
 * A single-value holder that ValidateSampling reads and writes on each decision; @Volatile makes a
 * put visible to the next get on any thread.
 */
package com.zalbetia.dxa.core.sampling

import com.zalbetia.dxa.common.internal.models.SamplingMultiplatform

/** The last sampling decision; nothing is collectable until one is made. */
class SamplingResultStore {
    @Volatile
    private var result = SamplingMultiplatform()

    fun get() = result

    fun put(samplingResult: SamplingMultiplatform) {
        result = samplingResult
    }
}
