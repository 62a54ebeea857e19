package com.zalbetia.dxa.common.entity

import com.zalbetia.dxa.common.enums.CollectionDataType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

// collection entry marking the end of a screen
@Serializable
@SerialName("aE")
data class DXACollectionEndScreen(
    @Transient
    override val id: Long = 0,
    @SerialName("d")
    override val d: EndScreen,
    @SerialName("o")
    override val o: Long,
    @SerialName("t")
    override val t: String = CollectionDataType.SCREEN_END.value
) : DXACollection()
