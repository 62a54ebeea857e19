/*
 * Serializable record holding a list of TouchEvent payloads, a Long o and the touch-end type tag.
 */
package com.zalbetia.dxa.common.entity

import com.zalbetia.dxa.common.enums.CollectionDataType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Encoded under serial name tE; the transient id is never written, so decoded records get 0.
 */
@Serializable
@SerialName("tE")
data class DXACollectionTouchEnd(
    @Transient override val id: Long = 0,
    @SerialName("d") override val d: List<TouchEvent>,
    @SerialName("o") override val o: Long,
    @SerialName("t") override val t: String = CollectionDataType.TOUCH_END.value
) : DXACollection() {
}
