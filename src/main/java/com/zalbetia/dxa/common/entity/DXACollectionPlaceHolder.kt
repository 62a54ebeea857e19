/*
 * Defines the placeholder kind of DXACollection, whose payload d is only a Boolean. It is
 * serialized under the same d, o and t keys as DXACollectionPerformance.
 */
package com.zalbetia.dxa.common.entity

import com.zalbetia.dxa.common.enums.CollectionDataType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("placeholder")
data class DXACollectionPlaceHolder(
    @Transient
    override val id: Long = 0,

    @SerialName("d")
    override val d: Boolean,

    @SerialName("o")
    override val o: Long,

    @SerialName("t")
    override val t: String = CollectionDataType.PLACEHOLDER.value,
) : DXACollection()
