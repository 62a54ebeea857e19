/*
 * Serializable DXACollection that holds a list of Attention entries under key d, with o alongside
 * it.
 */
package com.zalbetia.dxa.common.entity

import com.zalbetia.dxa.common.enums.CollectionDataType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The name scroll tags this subtype in polymorphic output, and t defaults to the scroll-attention
 * type value.
 */
@Serializable
@SerialName("scroll")
data class DXACollectionScrollAttention constructor(@Transient override val id: Long = 0,
                                                    @SerialName("d") override val d: List<Attention>,
                                                    @SerialName("o") override val o: Long,
                                                    @SerialName("t") override val t: String = CollectionDataType.SCROLL_ATTENTION.value) : DXACollection()
