/*
 * Serializable CollectionType record; fT is the only field that can change after construction, and
 * isHorizontal is transient, so decoding always yields its default of false.
 */
package com.zalbetia.dxa.common.entity

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class Attention(
  val oY: Int,
  val sH: Int,
  var fT: Long,
  @Transient val isHorizontal : Boolean = false
) : CollectionType()
