/*
 * Turns a DFSubmitFeedback event into a dfCCID custom dimension on the most recent screen, then
 * saves it in a coroutine on the injected scope, so consume reports success before the repository
 * write runs.
 */
package com.zalbetia.dxa.core.bridge.consumer

import com.zalbetia.dxa.common.entity.CustomDimensionString
import com.zalbetia.dxa.common.entity.DXACollectionDimension
import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.data.datasource.impl.screen.ScreenMemoryDataSource
import com.zalbetia.dxa.data.repository.CollectionRepository
import com.zalbetia.mobile.sdk.internal.eventbus.events.DFSubmitFeedback

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DfCcidEventConsumer(
    private val repository: CollectionRepository,
    private val dataSource: ScreenMemoryDataSource,
    private val scope: CoroutineScope
) : EventConsumer {

    override fun consume(event: Any): Boolean {
        if (event !is DFSubmitFeedback) return false

        // A last screen with id 0 is treated as absent, so the event is not consumed and nothing
        // is saved.
        dataSource.getLast().takeIf { it.id != 0L }?.apply {

            val ccid = event.payload.run {
                CustomDimensionString(DF_CCID_CUSTOM_DIMENSION_NAME, value = this)
            }

            scope.launch {
                DXALogger.default.log(
                    "Saved CCID as custom dimension for $name($id)",
                    level = LogLevel.DEVELOPER
                )

                // The time value is event.timestamp minus the screen's startTime, and any result
                // below 1 becomes 10: for example, 5000 and 4200 give 800, while equal times give
                // 0 and so 10.
                val customDimension = DXACollectionDimension(
                    d = ccid,
                    // Time relative to the screen
                    o = (event.timestamp - startTime).takeIf { it >= 1 } ?: 10
                )

                repository.save(id, customDimension)
            }

            // Because apply is inline, this returns from consume itself, without waiting for the
            // launched save.
            return true
        }

        return false
    }

    companion object {
        const val DF_CCID_CUSTOM_DIMENSION_NAME = "dfCCID"
    }
}
