/*
 * Checks how ValidateSampling turns the Sampling held in SamplingMemoryDataSource into the three
 * collectable flags of a SamplingMultiplatform. Each test first stores a Sampling through the
 * sampling helper and then calls validate. The result is also kept in SamplingResultStore. The
 * flag that decided the session is written back as the memory source's post-sampling flag.
 */
package com.zalbetia.dxa.core.sampling

import android.app.Application
import com.zalbetia.dxa.common.enums.SamplingFlag
import com.zalbetia.dxa.common.enums.SamplingFlag.APP_IN_SAMPLE
import com.zalbetia.dxa.common.enums.SamplingFlag.APP_OUT_OFF_SAMPLE
import com.zalbetia.dxa.common.enums.SamplingFlag.SERVER_DECISION
import com.zalbetia.dxa.common.enums.SamplingMethod
import com.zalbetia.dxa.common.internal.logic.DXADispatchers
import com.zalbetia.dxa.common.internal.models.Sampling
import com.zalbetia.dxa.common.internal.models.SamplingMultiplatform
import com.zalbetia.dxa.core.DXASdkCoreImpl
import kotlinx.coroutines.MainScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ValidateSamplingTest {
    private val memory = SamplingMemoryDataSource()
    private val results = SamplingResultStore()
    private val validate = ValidateSampling(
        DXASdkCoreImpl(RuntimeEnvironment.getApplication(), DXADispatchers()), MainScope(), memory, results
    )

    /**
     * Every flag defaults to SERVER_DECISION, and the built Sampling is put into memory before it
     * is returned, so the next validate call reads it.
     */
    private fun sampling(
        experience: SamplingFlag = SERVER_DECISION, experienceLead: SamplingFlag = SERVER_DECISION,
        analysis: SamplingFlag = SERVER_DECISION, replay: SamplingFlag = SERVER_DECISION,
        replayLead: SamplingFlag = SERVER_DECISION,
    ) = Sampling(
        SamplingMethod.RANDOM, experience, experienceLead, SamplingMethod.RANDOM, null, analysis,
        SERVER_DECISION, SamplingMethod.WEIGHTED, replay, replayLead,
    ).also { memory.put(it) }

    @Test
    fun nothingIsCollectedWithoutSampling() {
        // With nothing in memory, no data is collectable and no post-sampling flag is set.
        val result = validate()
        assertFalse(result.isExperienceDataCollectable || result.isAnalysisDataCollectable || result.isReplayDataCollectable)
        assertNull(memory.postSamplingFlag())
    }

    @Test
    fun sessionFlagWinsOverLeadAndOutOfSampleExperienceStopsAll() {
        // The session's out-of-sample experience flag overrides the lead's in-sample one, and it
        // also turns off analysis and replay.
        sampling(experience = APP_OUT_OFF_SAMPLE, experienceLead = APP_IN_SAMPLE)
        assertEquals(SamplingMultiplatform(false, false, false), validate())
        assertEquals(APP_OUT_OFF_SAMPLE.value.toInt(), memory.postSamplingFlag())

        // Here the lead decides experience (in sample), analysis stays collectable and only replay
        // is out, so the expected result is (true, true, false), with APP_IN_SAMPLE recorded as
        // the post-sampling flag.
        sampling(experienceLead = APP_IN_SAMPLE, replay = APP_OUT_OFF_SAMPLE)
        assertEquals(SamplingMultiplatform(true, true, false), validate())
        // The store holds the last result, which equals a fresh validate.
        assertEquals(validate(), results.get())
        assertEquals(APP_IN_SAMPLE.value.toInt(), memory.postSamplingFlag())
    }

    @Test
    fun fetchedOutOfSampleConfigNotifiesOnceAfterCollecting() {
        sampling()
        // A cached or default validation with an all-server-decision config comes first, so the
        // session is already collecting.
        validate(usingCacheOrDefault = true)
        val out = sampling(experience = APP_OUT_OFF_SAMPLE)
        validate(usingCacheOrDefault = false)
        // The flag is set on the stored Sampling object itself, and only the first time a fetched
        // config goes out of sample; the second such config leaves it false.
        assertTrue(out.shouldNotifyNotCollect)
        val again = sampling(experience = APP_OUT_OFF_SAMPLE)
        validate(usingCacheOrDefault = false)
        assertFalse(again.shouldNotifyNotCollect)
    }
}
