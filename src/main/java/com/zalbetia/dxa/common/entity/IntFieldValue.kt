/*
 * Wraps a single Int as a FieldValue, serialized under the key int.
 */
package com.zalbetia.dxa.common.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class IntFieldValue(
    @SerialName("int")
    val int: Int,
) : FieldValue
