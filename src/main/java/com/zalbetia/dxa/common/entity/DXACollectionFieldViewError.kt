package com.zalbetia.dxa.common.entity

import com.zalbetia.dxa.common.enums.CollectionDataType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Serialized under "field-view-error" to tell it apart from other DXACollection subtypes; t
 * defaults to the FIELD_VIEW_ERROR value, and id is never encoded.
 */
@Serializable
@SerialName("field-view-error")
/**
 * Represents a field view error
 *
 * @param [id] table entry id
 * @param [d] representation of [com.zalbetia.dxa.common.entity.FieldViewError]
 * @param [o] number representing order in collection
 * @param [t] type of collection object
 */
data class DXACollectionFieldViewError(
    @Transient override val id: Long = 0,
    @SerialName("d") override val d: FieldViewError,
    @SerialName("o") override val o: Long,
    @SerialName("t") override val t: String = CollectionDataType.FIELD_VIEW_ERROR.value
) : DXACollection()
