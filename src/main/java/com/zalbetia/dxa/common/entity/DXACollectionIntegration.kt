/*
 * Serializable DXACollection subtype carrying a ZalbetiaSdkIntegration in d, with the serial name
 * "int" used as its tag in polymorphic output.
 */
package com.zalbetia.dxa.common.entity

import com.zalbetia.dxa.common.enums.CollectionDataType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("int")
data class DXACollectionIntegration(

    @Transient
    override val id: Long = 0L,

    @SerialName("d")
    override val d: ZalbetiaSdkIntegration,

    @SerialName("o")
    override val o: Long,

    @SerialName("t")
    override val t: String = CollectionDataType.ZALBETIA_INTEGRATION.value

): DXACollection()
