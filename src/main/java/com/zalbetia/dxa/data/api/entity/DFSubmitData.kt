/*
 * Form-submission event payload whose properties map to the JSON keys named by SerialName, so uuid
 * is written as feedbackUuid and eventName as event.
 */
package com.zalbetia.dxa.data.api.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * formFields defaults to an empty list, so decoding accepts JSON without it, and default settings
 * omit it from the output when it is empty.
 */
@Serializable
data class DFSubmitData(
    @SerialName(value = "feedbackUuid")
    val uuid: String,
    @SerialName(value = "event")
    val eventName: String,
    @SerialName(value = "formId")
    val formId: String,
    @SerialName(value = "formType")
    val formType: String,
    @SerialName(value = "formFields")
    val formFields: List<FormFieldResponse> = emptyList()
) : EventData
