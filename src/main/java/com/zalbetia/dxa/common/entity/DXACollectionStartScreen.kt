/*
 * Serializable record holding one StartScreen payload, a Long o and the screen-start type tag.
 */
package com.zalbetia.dxa.common.entity

import com.zalbetia.dxa.common.enums.CollectionDataType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Encoded under serial name sE; the transient id is never written, so decoded records get 0.
 */
@Serializable
@SerialName("sE")
data class DXACollectionStartScreen(
    @Transient override val id: Long = 0,
    @SerialName("d") override val d: StartScreen,
    @SerialName("o") override val o: Long,
    @SerialName("t") override val t: String = CollectionDataType.SCREEN_START.value
    ) : DXACollection() {
}
