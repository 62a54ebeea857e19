package com.zalbetia.dxa.data.api.entity

import kotlinx.serialization.Serializable

/**
 * A field in a survey form
 *
 * Note that the `value` is always a String. The `type` field describes what the value represents.
 */
@Serializable
data class FormFieldResponse(
    val name: String,
    val value: String,
    val type: String,
)
