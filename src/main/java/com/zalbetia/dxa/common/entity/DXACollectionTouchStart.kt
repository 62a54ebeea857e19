/*
 * Models a serializable DXACollection subtype that carries touch-begin TouchEvents in d and a Long
 * o.
 */
package com.zalbetia.dxa.common.entity

import com.zalbetia.dxa.common.enums.CollectionDataType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Tagged "tB" when encoded polymorphically, and t defaults to TOUCH_BEGIN's value; the transient
 * id is never written and decodes as 0.
 */
@Serializable
@SerialName("tB")
internal data class DXACollectionTouchStart(
        @Transient override val id: Long = 0,
        @SerialName("d")
        override val d: List<TouchEvent>,
        @SerialName("o")
        override val o: Long,
        @SerialName("t")
        override val t: String = CollectionDataType.TOUCH_BEGIN.value
) : DXACollection()
