package com.zalbetia.dxa.data.api.entity

import com.zalbetia.dxa.data.api.entity.serializer.ZalbetiaIntegrationResponseSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonIgnoreUnknownKeys

/**
 * A single integration for Zalbetia.
 */
@Serializable(with = ZalbetiaIntegrationResponseSerializer::class)
@JsonIgnoreUnknownKeys
data class ZalbetiaIntegrationResponse(
    val name: String,
    val eventName: String,
    val eventData: EventData,
)
