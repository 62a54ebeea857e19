/*
 * Serializable error payload holding one message string, usable as a CollectionType.
 */
package com.zalbetia.dxa.common.entity

import kotlinx.serialization.Serializable

@Serializable
data class HttpError(
    val error: String
) : CollectionType()
