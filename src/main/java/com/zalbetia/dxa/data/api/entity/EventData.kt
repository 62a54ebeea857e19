/*
 * Marker type for event payloads; because it is sealed and serializable, its subtypes encode
 * polymorphically with a type discriminator.
 */
package com.zalbetia.dxa.data.api.entity

import kotlinx.serialization.Serializable

@Serializable
sealed interface EventData
