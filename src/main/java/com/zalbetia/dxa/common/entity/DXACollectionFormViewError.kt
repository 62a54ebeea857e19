/*
 * Wraps a FormViewError payload as a serializable DXACollection record whose t defaults to the
 * form view error collection type.
 */
package com.zalbetia.dxa.common.entity

import com.zalbetia.dxa.common.enums.CollectionDataType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("form-view-error")
internal data class DXACollectionFormViewError(
    @Transient
    override val id: Long = 0L,
    @SerialName("d")
    override val d: FormViewError,
    @SerialName("o")
    override val o: Long,
    @SerialName("t")
    override val t: String = CollectionDataType.FORM_VIEW_ERROR.value
) : DXACollection()
