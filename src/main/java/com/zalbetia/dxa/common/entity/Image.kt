/*
 * Serializable image record extending CollectionType, where most fields are stored under serial
 * keys prefixed with s.
 */
package com.zalbetia.dxa.common.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * path and endTimestamp are transient: encoding skips them, and decoding restores their defaults.
 */
@Serializable
data class Image(
    @SerialName("sName")
    val name: String,
    @SerialName("sDuration")
    var duration: Long = 0,
    @SerialName("sIndex")
    var index: Int,
    @SerialName("sWidth")
    val width: Int,
    @SerialName("sHeight")
    val height: Int,

    val timestamp: Long = 0,
    @Transient
    val path: String = "",
    @Transient
    val endTimestamp: Long = 0,
) :
    CollectionType()
