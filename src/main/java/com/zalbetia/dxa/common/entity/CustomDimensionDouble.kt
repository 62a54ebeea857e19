/*
 * Holds a named Double value as a CustomDimension.
 */
package com.zalbetia.dxa.common.entity

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Only name and value are encoded; the transient offset decodes as 0.
 */
@Serializable
data class CustomDimensionDouble(
    override val name : String,
    @Transient
    override val offset: Long = 0,
    val value: Double
) : CustomDimension()
