/*
 * Serializable CollectionType record where only time must be given; any omitted field defaults to
 * an empty list, -1 or null.
 */
package com.zalbetia.dxa.common.entity

import kotlinx.serialization.Serializable

@Serializable
data class Crash(
  val symbols: List<String> = emptyList(),
  val signal: Int = -1,
  val time: Long,
  val desc: String? = null
) : CollectionType()
