/*
 * Ends one screen in a fixed order: it writes the end time and post-sampling flag, then turns the
 * screen's entries from scrollAttentionsStore into one collection via
 * FeatureScreen.sumFocusTimeByOffsetY and saves it, then untracks forms and calls closeScreen. The
 * passed focusTime is both the stored end time and the reference for the last attention's
 * duration.
 */
package com.zalbetia.dxa.core.features

import com.zalbetia.dxa.common.entity.Attention
import com.zalbetia.dxa.common.entity.DXACollectionScrollAttention
import com.zalbetia.dxa.common.enums.CollectionDataType
import com.zalbetia.dxa.common.log.DXALogger
import java.util.concurrent.TimeUnit

/**
 * Performs the actual end-of-screen work.
 *
 * Records the end time and the post-sampling flag of the screen, finalizes and saves
 * the merged `SCROLL_ATTENTION` collection, untracks forms bound to the screen and
 * invokes [FeatureScreen.closeScreen].
 */
class ScreenEndWork(
    private val screenId: Long,
    private val screenName: String,
    private val focusTime: Long,
    private val recordingEndTime: Long?,
    private val screen: FeatureScreen,
    private val startTime: Long,
) {
    suspend fun execute() {
        DXALogger.default.log(
            "🖥 FeatureScreen::endScreen method called for screenId $screenId " +
                "screenName $screenName with fT $focusTime and screenRecordingEndTime: " +
                "$recordingEndTime",
        )
        screen.screenRepository.updateEndTimeById(
            screenId = screenId,
            endTime = focusTime,
        )
        screen.screenRepository.updateJspsfById(
            screenId,
            screen.samplingDataSource.postSamplingFlag(),
        )

        val attentions = screen.scrollAttentionsStore.get(screenId)
        // With no attentions, no scroll collection is saved, but forms are still untracked and the
        // screen is still closed.
        if (attentions.isNotEmpty()) {
            DXALogger.default.log("🎯 FeatureScreen::endScreen initial scroll attention $attentions")

            val lastAttention = attentions.lastOrNull()
            lastAttention?.let {
                // The last entry's fT is replaced by focusTime minus its fT and is kept at least
                // 1. For example, focusTime 5000 and fT 4200 give 800, while fT 5000 gives 0,
                // which becomes 1.
                var frameTime = focusTime - it.fT
                if (frameTime <= 0L) {
                    frameTime = 1L
                }
                it.fT = frameTime
            }

            DXALogger.default.log(
                "🎯 FeatureScreen::endScreen intermediate scroll attention $attentions",
            )

            val horizontal = mutableListOf<Attention>()
            val vertical = mutableListOf<Attention>()
            attentions.forEach {
                if (it.isHorizontal) {
                    horizontal.add(it)
                } else {
                    vertical.add(it)
                }
            }

            val finalList = mutableListOf<Attention>()

            // When both directions occur, each horizontal fT is added to the nearest earlier
            // vertical entry, so V300, H200, H100, V400 becomes V600, V400. A horizontal entry
            // before any vertical one has no target, and its time is dropped.
            if (vertical.isNotEmpty() && horizontal.isNotEmpty()) {
                // Horizontal focus time is added to the preceding vertical attention.
                val mixedVerticalAndHorizontal = mutableListOf<Attention>()
                attentions.forEach { attention ->
                    if (!attention.isHorizontal) {
                        mixedVerticalAndHorizontal.add(attention)
                    } else {
                        mixedVerticalAndHorizontal.lastOrNull()?.let {
                            it.fT = it.fT + attention.fT
                        }
                    }
                }
                val list = screen.sumFocusTimeByOffsetY(mixedVerticalAndHorizontal, false)
                finalList.addAll(list)
            } else if (horizontal.isNotEmpty()) {
                val list = screen.sumFocusTimeByOffsetY(horizontal, true)
                finalList.addAll(list)
            } else if (vertical.isNotEmpty()) {
                val list = screen.sumFocusTimeByOffsetY(vertical, false)
                finalList.addAll(list)
            }

            DXALogger.default.log("🎯 FeatureScreen::endScreen final scroll attention $finalList")

            // The id is the summed focus time in nanoseconds, so 1500 ms gives 1,500,000,000, and
            // o is the time from startTime to focusTime.
            val ft = finalList.sumOf { it.fT }
            val scrollAttention =
                DXACollectionScrollAttention(
                    id = TimeUnit.MILLISECONDS.toNanos(ft),
                    d = finalList,
                    o = focusTime - startTime,
                    t = CollectionDataType.SCROLL_ATTENTION.value,
                )

            screen.collectionRepository.save(screenId, scrollAttention)
        }
        screen.featureFormAnalytics.unTrackForm(screenId, screenName)
        // closeScreen runs last, after the end time and any scroll collection are stored.
        screen.closeScreen(screenId, focusTime, recordingEndTime)
    }
}
