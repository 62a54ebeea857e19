/*
 * Holds a named Int value as a CustomDimension.
 */
package com.zalbetia.dxa.common.entity

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The offset is transient, so it is never serialized and defaults to 0 on decoding.
 */
@Serializable
data class CustomDimensionInt(
    override val name : String,
    @Transient
    override val offset: Long = 0,
    val value: Int
) : CustomDimension()
