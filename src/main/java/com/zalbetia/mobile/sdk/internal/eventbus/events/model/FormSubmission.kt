package com.zalbetia.mobile.sdk.internal.eventbus.events.model

/**
 * A submitted feedback form; session and trace tie it to the sender's own session.
 */
internal data class FormSubmission<T : FormField>(
    val formId: String,
    val formType: String,
    val feedbackUuid: String,
    val formFields: List<T>,
    val session: String? = null,
    val trace: String? = null,
)
