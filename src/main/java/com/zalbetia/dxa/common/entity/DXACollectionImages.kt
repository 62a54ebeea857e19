/*
 * Serializable DXACollection entry carrying a list of Image payloads under the short key d.
 */
package com.zalbetia.dxa.common.entity

import com.zalbetia.dxa.common.enums.CollectionDataType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Named images for polymorphic encoding; id is left out of the output and comes back as 0, and t
 * defaults to the IMAGES value.
 */
@Serializable
@SerialName(value = "images")
data class DXACollectionImages(
    @Transient override val id: Long = 0L,
    @SerialName(value="d") override val d: List<Image>,
    @SerialName(value="o") override val o: Long,
    @SerialName(value="t") override val t: String = CollectionDataType.IMAGES.value
) : DXACollection()
