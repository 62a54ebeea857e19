/*
 * Attaches an MXOTidUpdated payload as an mxoTID custom dimension on the most recent screen,
 * building the dimension synchronously and handing the write to a TidDimensionSaver launched in
 * the injected scope.
 */
package com.zalbetia.dxa.core.bridge.consumer

import com.zalbetia.dxa.common.entity.CustomDimensionString
import com.zalbetia.dxa.common.entity.DXACollectionDimension
import com.zalbetia.dxa.data.datasource.impl.screen.ScreenMemoryDataSource
import com.zalbetia.dxa.data.repository.CollectionRepository
import com.zalbetia.mobile.sdk.internal.eventbus.events.MXOTidUpdated

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MxoTidEventConsumer(
    internal val repository: CollectionRepository,
    private val dataSource: ScreenMemoryDataSource,
    private val scope: CoroutineScope
) : EventConsumer {

    override fun consume(event: Any): Boolean {
        if (event !is MXOTidUpdated) return false

        // A last screen with id 0 is treated as absent, so the event is not consumed.
        dataSource.getLast().takeIf { it.id != 0L }?.apply {

            val tid = event.payload.run {
                CustomDimensionString(MXO_TID_CUSTOM_DIMENSION_NAME, value = this)
            }

            scope.launch {
                // this@apply passes the last screen and this@MxoTidEventConsumer passes the
                // consumer itself; consume returns true without waiting for save.
                TidDimensionSaver(this@apply, this@MxoTidEventConsumer, tid, event).save()
            }

            return true
        }

        return false
    }

    companion object {
        const val MXO_TID_CUSTOM_DIMENSION_NAME = "mxoTID"
    }
}
