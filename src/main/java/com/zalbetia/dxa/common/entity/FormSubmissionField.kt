/*
 * Holds one submitted form field's name, type and value, which kotlinx serialization encodes
 * through FormSubmissionFieldSerializer instead of a generated serializer.
 */
package com.zalbetia.dxa.common.entity

import com.zalbetia.dxa.common.entity.serializer.FormSubmissionFieldSerializer
import kotlinx.serialization.Serializable

@Serializable(with = FormSubmissionFieldSerializer::class)
data class FormSubmissionField(
    val name: String,
    val type: String,
    val value: FieldValue
)
