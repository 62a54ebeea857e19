/*
 * Pairs an integration name with its payload under the keys "int" and "content"; the payload's
 * discriminator selects the subclass on decode.
 */
package com.zalbetia.dxa.common.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ZalbetiaSdkIntegration(
    @SerialName("int")
    val name: String,
    @SerialName("content")
    val data: ZalbetiaIntegrationData
) : CollectionType()
