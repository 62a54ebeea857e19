/*
 * Declares a kotlinx-serializable DXACollection subtype carrying a FormMeta; id is @Transient, so
 * it is never encoded and decodes as 0.
 */
package com.zalbetia.dxa.common.entity

import com.zalbetia.dxa.common.enums.CollectionDataType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * When encoded polymorphically, this name tags the subtype, independently of the enum value
 * defaulted into t.
 */
@SerialName("form-meta")
@Serializable
data class DXACollectionFormMeta(
    @Transient
    override val id: Long = 0,

    override val d: FormMeta,
    override val o: Long,
    override val t: String = CollectionDataType.FORM_META.value
) : DXACollection()
