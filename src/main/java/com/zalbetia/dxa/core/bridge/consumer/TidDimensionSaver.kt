/*
 * Saves a TID custom dimension against one screen, with an offset measured from that screen's
 * start time. A log line is written before the repository call. `save` suspends and must run
 * inside a coroutine.
 */
package com.zalbetia.dxa.core.bridge.consumer

import com.zalbetia.dxa.common.entity.CustomDimensionString
import com.zalbetia.dxa.common.entity.DXACollectionDimension
import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.internal.models.Screen
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.mobile.sdk.internal.eventbus.events.MXOTidUpdated

internal class TidDimensionSaver(
    private val screen: Screen,
    private val consumer: MxoTidEventConsumer,
    private val tidDimension: CustomDimensionString,
    private val tidUpdatedEvent: MXOTidUpdated
) {
    suspend fun save() {
        DXALogger.getDefault().log(
            "Saved TID as custom dimension for ${screen.name}(${screen.id})",
            logLevel = LogLevel.DEVELOPER
        )
        // Offsets below 1 fall back to 10
        val elapsed = tidUpdatedEvent.timestamp - screen.startTime
        // A timestamp of 3500 with a start time of 3000 stores 500. Equal or earlier times store
        // 10.
        consumer.repository.save(
            screen.id,
            DXACollectionDimension(d = tidDimension, o = if (elapsed < 1L) 10L else elapsed)
        )
    }
}
