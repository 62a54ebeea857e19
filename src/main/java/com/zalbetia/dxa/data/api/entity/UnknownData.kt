package com.zalbetia.dxa.data.api.entity

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * A JsonElement representing an unknown data type received during API calls
 */
@Serializable
data class UnknownData(val raw: JsonElement? = null) : EventData
