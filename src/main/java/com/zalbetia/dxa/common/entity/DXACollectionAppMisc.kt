/*
 * Pairs an AppMiscellaneous payload with a Long and a type string defaulting to the app-misc enum
 * value.
 */
package com.zalbetia.dxa.common.entity

import com.zalbetia.dxa.common.enums.CollectionDataType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Serialized under the name aM; the Transient id is never encoded and decodes as 0.
 */
@Serializable
@SerialName("aM")
data class DXACollectionAppMisc(
    @Transient
    override val id: Long = 0,
    override val d: AppMiscellaneous,
    override val o: Long,
    override val t: String = CollectionDataType.APP_MISC.value
) : DXACollection()
