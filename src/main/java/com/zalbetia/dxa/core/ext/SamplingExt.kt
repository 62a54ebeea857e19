package com.zalbetia.dxa.core.ext

import com.zalbetia.dxa.common.entity.DXACollectionSamplingStatus
import com.zalbetia.dxa.common.entity.SamplingStatus
import com.zalbetia.dxa.common.enums.CollectionDataType
import com.zalbetia.dxa.common.enums.SamplingFlag
import com.zalbetia.dxa.common.internal.models.Sampling
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.core.sampling.SamplingMemoryDataSource
import com.zalbetia.dxa.data.datasource.impl.screen.ScreenMemoryDataSource
import com.zalbetia.dxa.data.repository.CollectionRepository

/**
 * Saves the sampling status of the screen and afterwards resets the analysis screen flag.
 * @param screenId id of the screen the sampling status belongs to
 * @param samplingDataSource non null SamplingDataSource object.
 * @param endTime ending screen time
 * @param collectionRepository instance of CollectionRepository to use in order to save the current sampling
 * @param screenMemoryDataSource to look up the screen's start time
 */
internal suspend fun Sampling.save(
    screenId: Long,
    samplingDataSource: SamplingMemoryDataSource,
    endTime: Long,
    collectionRepository: CollectionRepository,
    screenMemoryDataSource: ScreenMemoryDataSource,
) {
    val logger = DXALogger.getDefault()

    // Read before the flag is cleared at the end, so the saved status still carries the value this
    // screen was analysed with.
    val screenFlag = analysisScreenFlag

    logger.log("\uD83D\uDDA5 FeatureScreen::endScreen samplingnormalizedExperienceFlags $normalizedExperienceFlags normalizedAnalysisFlags $normalizedAnalysisFlags analysisScreenFlag ${screenFlag?.value} normalizedReplayFlags $normalizedReplayFlags ")

    // Monotonic nanosecond clock used as the record's timestamp; it is unrelated to wall-clock
    // time and to endTime.
    val time = System.nanoTime()

    // True when replay is weighted without forced recording, or experience is weighted without
    // forced analytics (unless replay is both weighted and forced). In that case every flag is
    // saved as in-sample and no screen flag is sent.
    if ((samplingDataSource.isWeightedForExperience() &&
                !samplingDataSource.customerForcedAnalytics() && (!samplingDataSource.isWeightedForReplay() ||
                samplingDataSource.isWeightedForReplay() && !samplingDataSource.customerForcedRecording())) || (
                (samplingDataSource.isWeightedForReplay() && !samplingDataSource.customerForcedRecording()))
    ) {
        val screen = screenMemoryDataSource.get(screenId)

        DXACollectionSamplingStatus(
            time,
            SamplingStatus(
                SamplingFlag.APP_IN_SAMPLE.value,
                SamplingFlag.APP_IN_SAMPLE.value,
                null,
                SamplingFlag.APP_IN_SAMPLE.value,
            ),
            (endTime - (screen?.startTime ?: 0) - 10),
            CollectionDataType.SAMPLING_STATUS.value,
        ).let {
            collectionRepository.save(screenId, it)
        }
    } else {
        val screen = screenMemoryDataSource.get(screenId)
        DXACollectionSamplingStatus(
            time,
            SamplingStatus(
                normalizedExperienceFlags,
                normalizedAnalysisFlags,
                screenFlag?.value,
                normalizedReplayFlags,
            ),
            (endTime - (screen?.startTime ?: 0)),
            CollectionDataType.SAMPLING_STATUS.value,
        ).let {
            collectionRepository.save(screenId, it)
        }
    }

    // we should reset the value
    if (analysisScreenFlag != null) {
        // Only the receiver's flag is cleared; the local copy has already gone into the saved
        // status.
        analysisScreenFlag = null
    }
}
