/*
 * Defines the serializable payloads an integration can carry; the sealed hierarchy lets
 * kotlinx.serialization encode any subclass polymorphically, adding a discriminator naming the
 * concrete class when written through the base type.
 */
package com.zalbetia.dxa.common.entity

import com.zalbetia.dxa.common.entity.serializer.FormSubmissionFieldSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class ZalbetiaIntegrationData {
    /**
     * Form submission payload; the JSON keys "event" and "feedbackUuid" differ from their property
     * names, and each form field is encoded by FormSubmissionFieldSerializer.
     */
    @Serializable
    data class FormSubmissionData(
        @SerialName("event")
        val eventName: String,
        val formId: Int,
        val formType: String,
        @SerialName("feedbackUuid")
        val uuid: String,
        val formFields: Collection<@Serializable(with = FormSubmissionFieldSerializer::class) FormSubmissionField>
    ) : ZalbetiaIntegrationData()
}
