/*
 * Mirrors the form-meta entity but carries a FormView; id is @Transient, so it is never encoded
 * and decodes as 0.
 */
package com.zalbetia.dxa.common.entity

import com.zalbetia.dxa.common.enums.CollectionDataType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * When encoded polymorphically, this name tags the subtype, independently of the FORM_VIEW value
 * defaulted into t.
 */
@SerialName(value = "form-view")
@Serializable
data class DXACollectionFormView(
    @Transient
    override val id: Long = 0,

    override val d: FormView,
    override val o: Long,
    override val t: String = CollectionDataType.FORM_VIEW.value
) : DXACollection()
