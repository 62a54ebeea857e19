/*
 * Converts each entity performance sample into the internal Performance model and forwards it to
 * the wrapped downstream collector.
 */
package com.zalbetia.dxa.buildercommon

import com.zalbetia.dxa.common.internal.models.Performance
import kotlinx.coroutines.flow.FlowCollector
import com.zalbetia.dxa.common.entity.Performance as EntityPerformance

/**
 * Collector to map [EntityPerformance] into [Performance].
 */
internal class DevicePerformanceCollector(
    private val wrapped: FlowCollector<Performance>
) : FlowCollector<EntityPerformance> {

    override suspend fun emit(value: EntityPerformance) {
        val us = ArrayList<String>()
        // A null US adds nothing, so the list passed on holds zero or one element.
        value.US?.let { us.add(it) }
        wrapped.emit(Performance(value.b, value.c, value.m, value.NC, value.MM, value.offset, us))
    }
}
