/*
 * Serializable record that carries one SamplingStatus as a DXACollection, written under the short
 * keys d, o and t.
 */
package com.zalbetia.dxa.common.entity

import com.zalbetia.dxa.common.enums.CollectionDataType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("samplingStatus")
data class DXACollectionSamplingStatus constructor(
    @Transient override val id: Long = 0,
    @SerialName("d") override val d: SamplingStatus,
    @SerialName("o") override val o: Long,
    @SerialName("t") override val t: String = CollectionDataType.SAMPLING_STATUS.value
) : DXACollection()
