/*
 * Stateless serializable singleton FieldValue; being a data object, its toString is just its name.
 */
package com.zalbetia.dxa.common.entity

import kotlinx.serialization.Serializable

@Serializable
data object UnknownFieldValue : FieldValue
