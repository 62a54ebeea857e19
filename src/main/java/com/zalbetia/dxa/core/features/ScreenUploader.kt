package com.zalbetia.dxa.core.features

import com.zalbetia.dxa.common.enums.PlatformType
import com.zalbetia.dxa.common.log.DXALogger

class ScreenUploader(
    private val screen: FeatureScreen,
    private val screenId: Long,
    private val recordingEndTime: Long?,
    private val fallbackTime: Long,
) {
    suspend fun upload() {
        val platformType = screen.sessionDataSource.get().platform.type
        val isFlutter = platformType == PlatformType.FLUTTER

        // Without experience-data consent, the per-screen check is never made. A screen that is
        // not found is checked by an empty name.
        val screenConsent =
            if (screen.validateCustomerConsents.canCollectExperienceData()) {
                val savedScreen = screen.screenMemoryDataSource.get(screenId)
                val screenName = savedScreen?.name ?: ""
                screen.validateScreenConsents.acceptAnalyticsForScreen(screenName)
            } else {
                false
            }

        // Flutter screens are uploaded regardless of consent.
        val shouldUpload = screenConsent || isFlutter
        if (!shouldUpload) return

        DXALogger.default.log("🖥 FeatureScreen::uploadScreen method called screenId $screenId")

        // Flutter screens end at their recording end time when one is given. All other screens
        // end at fallbackTime.
        val screenDateEndTime =
            if (isFlutter) {
                recordingEndTime ?: fallbackTime
            } else {
                fallbackTime
            }

        screen.imageRepository.updateLastScreenImageEndTimeStamp(
            screenId = screenId,
            endTimestamp = screenDateEndTime,
        )
        // The screen is read again after the image end time is written. Nothing is uploaded if it
        // is no longer stored. It is uploaded as ended at the end time given to endScreen.
        screen.screenMemoryDataSource.get(screenId)?.let { screen.uploadScreen(it.copy(endTime = fallbackTime)) }
    }
}
