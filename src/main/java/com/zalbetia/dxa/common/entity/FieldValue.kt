/*
 * Declares a sealed marker type that kotlinx.serialization can encode polymorphically.
 */
package com.zalbetia.dxa.common.entity

import kotlinx.serialization.Serializable

@Serializable
sealed interface FieldValue
