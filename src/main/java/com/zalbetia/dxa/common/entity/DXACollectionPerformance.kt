/*
 * Defines the performance kind of DXACollection for kotlinx.serialization. Its Performance payload
 * goes under key d, next to o and t.
 */
package com.zalbetia.dxa.common.entity

import com.zalbetia.dxa.common.enums.CollectionDataType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("performance")
data class DXACollectionPerformance(
    @Transient
    override val id: Long = 0,

    @SerialName("d")
    override val d: Performance,

    @SerialName("o")
    override val o: Long,

    @SerialName("t")
    override val t: String = CollectionDataType.PERFORMANCE.value
) : DXACollection()
