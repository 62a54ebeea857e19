/*
 * Application-error event whose d payload is an AppError, tagged applicationError in polymorphic
 * JSON.
 */
package com.zalbetia.dxa.common.entity

import com.zalbetia.dxa.common.enums.CollectionDataType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * id is transient, so it is neither written nor read; t defaults to the APP_ERROR type value.
 */
@SerialName("applicationError")
@Serializable
data class DXACollectionAppError(
    @Transient
    override val id: Long = 0,
    @SerialName("d")
    override val d: AppError,
    @SerialName("o")
    override val o: Long,
    @SerialName("t")
    override val t: String = CollectionDataType.APP_ERROR.value
) : DXACollection()
