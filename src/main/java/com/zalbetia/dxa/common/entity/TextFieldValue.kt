/*
 * Serializable FieldValue holding a single text string, encoded by kotlinx.serialization.
 */
package com.zalbetia.dxa.common.entity

import kotlinx.serialization.Serializable

@Serializable
data class TextFieldValue(
    val text: String,
) : FieldValue
