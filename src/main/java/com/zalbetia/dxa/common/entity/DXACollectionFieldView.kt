package com.zalbetia.dxa.common.entity

import com.zalbetia.dxa.common.enums.CollectionDataType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name "field-view" identifies this subtype when encoded as DXACollection; id is
 * transient, so it is never written and decodes as 0.
 */
@Serializable
@SerialName("field-view")
/**
 * Represents a field view
 *
 * @param [id] table entry id
 * @param [d] representation of [com.zalbetia.dxa.common.entity.FieldView]
 * @param [o] number representing order in collection
 * @param [t] type of collection object
 */
data class DXACollectionFieldView(
    @Transient override val id: Long = 0,
    @SerialName("d") override val d: FieldView,
    @SerialName("o") override val o: Long,
    @SerialName("t") override val t: String = CollectionDataType.FIELD_VIEW.value
) : DXACollection()
