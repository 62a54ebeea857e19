/*
 * Exposes an entity performance flow as a cold Flow of internal Performance values, with the
 * mapping done during collection.
 */
package com.zalbetia.dxa.buildercommon

import com.zalbetia.dxa.common.internal.models.Performance
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.zalbetia.dxa.common.entity.Performance as EntityPerformance

internal class DevicePerformanceFlow(
    private val wrapped: Flow<EntityPerformance>
) : Flow<Performance> {

    override suspend fun collect(collector: FlowCollector<Performance>) {
        // Each collect subscribes to the source again, with a new mapping collector around the
        // caller's collector.
        wrapped.collect(DevicePerformanceCollector(collector))
    }
}
