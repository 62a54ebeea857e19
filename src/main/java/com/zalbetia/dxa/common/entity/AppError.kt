/*
 * Holds an error message as a serializable CollectionType.
 */
package com.zalbetia.dxa.common.entity

import kotlinx.serialization.Serializable

/**
 * The serialized form carries the single error field.
 */
@Serializable
data class AppError(val error: String) : CollectionType()
