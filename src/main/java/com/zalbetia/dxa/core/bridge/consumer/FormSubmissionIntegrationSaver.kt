/*
 * Builds a form-submission integration from a submitted-form event and saves it under the screen's
 * id. The collected form fields are turned into submission fields through the consumer, and any
 * whose value is unknown are dropped. They are then wrapped with the event name, numeric form id,
 * form type and feedback id, and given an offset from the screen's start time. The record is
 * logged and stored through the consumer's repository. `save` suspends, so it must be called from
 * a coroutine.
 */
package com.zalbetia.dxa.core.bridge.consumer

import com.zalbetia.dxa.common.entity.DXACollectionIntegration
import com.zalbetia.dxa.common.entity.ZalbetiaIntegrationData
import com.zalbetia.dxa.common.entity.ZalbetiaSdkIntegration
import com.zalbetia.dxa.common.entity.UnknownFieldValue
import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.internal.models.ZalbetiaIntegration
import com.zalbetia.dxa.common.internal.models.Screen
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.mobile.sdk.internal.eventbus.events.DFFormSubmitted
import com.zalbetia.mobile.sdk.internal.eventbus.events.model.FormField

internal class FormSubmissionIntegrationSaver(
    private val formFields: ArrayList<FormField>,
    private val submittedEvent: DFFormSubmitted,
    private val submission: ZalbetiaIntegration.FormSubmission,
    private val screen: Screen,
    private val consumer: DfFormSubmissionEventConsumer
) {
    suspend fun save() {
        // `flatMap` lets one source field yield zero or more entries. Entries holding
        // `UnknownFieldValue` are removed, so the list is empty when every value is unknown.
        val formSubmissionFields = formFields.flatMap {
            consumer.toFormField(it)
        }.filter { it.value !is UnknownFieldValue }

        // A non-numeric form id becomes 0. For example, "42" gives 42, while "abc" or "" gives 0.
        val integrationData = ZalbetiaIntegrationData.FormSubmissionData(
            submission.eventName,
            submittedEvent.payload.formId.toIntOrNull() ?: 0,
            submittedEvent.payload.formType,
            submittedEvent.payload.feedbackUuid,
            formSubmissionFields
        )

        val zalbetiaIntegration = ZalbetiaSdkIntegration(submission.name, integrationData)
        // Offsets below 1 fall back to 10
        val elapsed = submittedEvent.timestamp - screen.startTime
        // With a timestamp of 1200 and a start time of 1000, the offset is 200. If the event is at
        // or before the screen start, elapsed is zero or negative and 10 is used instead.
        val timestampFromScreenStart = if (elapsed < 1L) 10L else elapsed
        val screenIntegration =
            DXACollectionIntegration(d = zalbetiaIntegration, o = timestampFromScreenStart)
        DXALogger.getDefault().log(
            "DXA BridgeService: Consuming DFFormSubmitted event. Saving integration $screenIntegration for Screen ${screen.name}(${screen.id}).",
            logLevel = LogLevel.DEVELOPER
        )
        // The record is keyed by `screen.id`, so it attaches to the screen passed in, not to the
        // screen shown when saving.
        consumer.repository.save(screen.id, screenIntegration)
    }
}
