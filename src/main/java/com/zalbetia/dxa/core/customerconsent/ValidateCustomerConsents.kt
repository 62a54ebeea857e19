/*
 * Decides whether data may be collected by combining the user's consent in the current config with
 * sampling results. Each call reads the config and sampling stores fresh, so answers follow later
 * consent changes without rebuilding the object.
 */
package com.zalbetia.dxa.core.customerconsent

import com.zalbetia.dxa.common.config.ConfigService
import com.zalbetia.dxa.common.extensions.acceptAnalytics
import com.zalbetia.dxa.common.extensions.acceptAnalyticsAndRecording
import com.zalbetia.dxa.core.sampling.SamplingMemoryDataSource
import com.zalbetia.dxa.core.sampling.SamplingResultStore

class ValidateCustomerConsents(
    private val configService: ConfigService,
    private val samplingDataSource: SamplingMemoryDataSource,
    private val samplingResultDataSource: SamplingResultStore,
) {
    fun acceptAnalyticsAndRecording() = configService.currentConfig.userConsents.acceptAnalyticsAndRecording()

    /**
     * Consent must allow analytics first. Without it, sampling state is never consulted and the
     * answer is false.
     */
    fun canCollectExperienceData(): Boolean {
        if (configService.currentConfig.userConsents.acceptAnalytics()) {
            // The sampling result can mark experience data collectable, or the sampling data can
            // request a not-collected notice. A null sampling value fails the second check.
            if (samplingResultDataSource.get().isExperienceDataCollectable || samplingDataSource.get()?.shouldNotifyNotCollect == true) {
                return true
            }
        }
        return false
    }

    /**
     * Replay data and isExperienceCollectable look only at the sampling result and do not check
     * consent.
     */
    fun canCollectReplayData() = samplingResultDataSource.get().isReplayDataCollectable

    fun isExperienceCollectable() = samplingResultDataSource.get().isExperienceDataCollectable
}
