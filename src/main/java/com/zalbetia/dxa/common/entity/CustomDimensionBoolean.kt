/*
 * Holds a named Boolean value as a CustomDimension.
 */
package com.zalbetia.dxa.common.entity

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The transient offset is left out when serializing and reads back as 0.
 */
@Serializable
data class CustomDimensionBoolean(
    override val name : String,
    @Transient
    override val offset: Long = 0,
    val value: Boolean
) : CustomDimension()
