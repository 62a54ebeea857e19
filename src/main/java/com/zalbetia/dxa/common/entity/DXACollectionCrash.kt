/*
 * Pairs a Crash payload with a Long and a type string defaulting to the crash enum value.
 */
package com.zalbetia.dxa.common.entity

import com.zalbetia.dxa.common.enums.CollectionDataType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Serialized under the name crash; the Transient id is never encoded and decodes as 0.
 */
@Serializable
@SerialName("crash")
data class DXACollectionCrash(
    @Transient
    override val id: Long = 0,
    override val d: Crash,
    override val o: Long,
    override val t: String = CollectionDataType.CRASH.value
) : DXACollection()
