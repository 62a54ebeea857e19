/*
 * Serializable DXACollection entry carrying an HttpError payload under the short key d.
 */
package com.zalbetia.dxa.common.entity

import com.zalbetia.dxa.common.enums.CollectionDataType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Named httperror for polymorphic encoding; the transient id is never written and decodes as 0,
 * while t defaults to the HTTP_ERROR value.
 */
@Serializable
@SerialName(value = "httperror")
data class DXACollectionHttpError(
    @Transient override val id: Long = 0L,
    @SerialName(value="d") override val d: HttpError,
    @SerialName(value="o") override val o: Long,
    @SerialName(value="t") override val t: String = CollectionDataType.HTTP_ERROR.value
) : DXACollection()
