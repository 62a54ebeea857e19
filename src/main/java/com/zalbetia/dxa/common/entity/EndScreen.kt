/*
 * Serializable CollectionType subtype holding an Int focus, encoded under the key "f".
 */
package com.zalbetia.dxa.common.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class EndScreen(@SerialName("f") val focus: Int) : CollectionType()
