/*
 * Immutable four-value record that kotlinx.serialization can encode, usable wherever a
 * CollectionType is expected.
 */
package com.zalbetia.dxa.common.entity

import kotlinx.serialization.Serializable

@Serializable
data class StartScreen(
    val sN: String,
    val sI: Int,
    val sT: Long,
    val o: String,
) : CollectionType()
