/*
 * Sealed, serializable CollectionType base; each subclass must provide a name and an offset.
 */
package com.zalbetia.dxa.common.entity

import kotlinx.serialization.Serializable

@Serializable
sealed class CustomDimension  : CollectionType() {
  abstract val name: String
  abstract val offset: Long
}
