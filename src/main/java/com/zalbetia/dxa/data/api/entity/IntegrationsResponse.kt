package com.zalbetia.dxa.data.api.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonIgnoreUnknownKeys

/**
 * A set of integrations. Only the "Zalbetia" integration type is read.
 */
@Serializable
@JsonIgnoreUnknownKeys
data class IntegrationsResponse(
    @SerialName("Zalbetia")
    val zalbetia: List<ZalbetiaIntegrationResponse>? = emptyList()
)
