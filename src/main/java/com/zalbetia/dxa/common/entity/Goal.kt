package com.zalbetia.dxa.common.entity

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * conv is left out of the output while it equals 0.0; offset is never serialized and decodes as 0.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class Goal (
    var conid: String,
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    var conv: Double? = 0.0,

//    will not be part of the serialized form.
//    will be used here to differentiate between goals.
    @Transient
    val offset: Long = 0,
): CollectionType()
