/*
 * String-valued custom dimension for JSON; offset is @Transient, so it is never written and
 * decodes as 0.
 */
package com.zalbetia.dxa.common.entity

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class CustomDimensionString(
    override val name: String,
    @Transient
    override val offset: Long = 0,
    val value: String
) : CustomDimension()
