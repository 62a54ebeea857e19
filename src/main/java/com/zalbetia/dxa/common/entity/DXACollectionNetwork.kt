/*
 * Same shape as the integration record, except that d holds a Network and the serial name is
 * "network".
 */
package com.zalbetia.dxa.common.entity

import com.zalbetia.dxa.common.enums.CollectionDataType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("network")
data class DXACollectionNetwork(

    @Transient
    override val id: Long = 0L,

    @SerialName("d")
    override val d: Network,

    @SerialName("o")
    override val o: Long,

    @SerialName("t")
    override val t: String = CollectionDataType.NETWORK.value

): DXACollection()
