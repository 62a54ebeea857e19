package com.zalbetia.dxa.core.bridge.consumer

import com.zalbetia.dxa.common.config.ConfigService
import com.zalbetia.dxa.common.entity.FormSubmissionField
import com.zalbetia.dxa.common.entity.IntFieldValue
import com.zalbetia.dxa.common.entity.TextFieldValue
import com.zalbetia.dxa.common.entity.UnknownFieldValue
import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.enums.ScreenType
import com.zalbetia.dxa.common.internal.models.ZalbetiaIntegration
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.data.datasource.impl.screen.ScreenMemoryDataSource
import com.zalbetia.dxa.data.repository.CollectionRepository
import com.zalbetia.mobile.sdk.internal.eventbus.events.DFFormSubmitted
import com.zalbetia.mobile.sdk.internal.eventbus.events.model.FormField
import com.zalbetia.mobile.sdk.internal.eventbus.events.model.FormField.Checkboxes
import com.zalbetia.mobile.sdk.internal.eventbus.events.model.FormField.Dropdown
import com.zalbetia.mobile.sdk.internal.eventbus.events.model.FormField.Email
import com.zalbetia.mobile.sdk.internal.eventbus.events.model.FormField.Image
import com.zalbetia.mobile.sdk.internal.eventbus.events.model.FormField.NPS
import com.zalbetia.mobile.sdk.internal.eventbus.events.model.FormField.RadioButtons
import com.zalbetia.mobile.sdk.internal.eventbus.events.model.FormField.Rating
import com.zalbetia.mobile.sdk.internal.eventbus.events.model.FormField.Rating0to10
import com.zalbetia.mobile.sdk.internal.eventbus.events.model.FormField.Rating1to10
import com.zalbetia.mobile.sdk.internal.eventbus.events.model.FormField.Rating1to7
import com.zalbetia.mobile.sdk.internal.eventbus.events.model.FormField.Text
import com.zalbetia.mobile.sdk.internal.eventbus.events.model.FormField.TextArea
import com.zalbetia.mobile.sdk.internal.eventbus.events.model.FormField.TextInput

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Saves a DF form submission only when the config has a Zalbetia FormSubmission entry for the form
 * id, at least one matching field holds a value, and the last screen has a defined type. Any
 * failed check returns false and saves nothing.
 */
internal class DfFormSubmissionEventConsumer(
    internal val repository: CollectionRepository,
    private val dataSource: ScreenMemoryDataSource,
    private val configService: ConfigService,
    private val scope: CoroutineScope
) : EventConsumer {
    override fun consume(event: Any): Boolean {
        if (event !is DFFormSubmitted) return false
        // [START] Ensure Zalbetia Integration is configured
        val formSubmissions = configService.getCurrentConfig().integrations?.zalbetia.orEmpty()
            .ifEmpty {
                DXALogger.default.log(
                    "DXA BridgeService:  Skipping DFFormSubmitted event consumption. Zalbetia integration is not configured.",
                    level = LogLevel.DEVELOPER
                )
                // Null here makes the elvis below return false, leaving the event unconsumed; the
                // same applies when no FormSubmission entry exists.
                null
            }?.filterIsInstance<ZalbetiaIntegration.FormSubmission>()?.ifEmpty {
                DXALogger.default.log(
                    "DXA BridgeService: Skipping DFFormSubmitted event consumption. " +
                        "MDigital_Submit_Feedback is not found within configured Zalbetia integration.",
                    level = LogLevel.DEVELOPER
                )
                null
            } ?: return false
        // [END] Ensure Zalbetia Integration is configured

        // [START] Ensure integration form Id is configured
        val payload = event.payload
        // Form ids must match exactly; with duplicate entries the first one's id and field names
        // are used.
        val matchingFormIdEntry =
            findMatchingSubmission(payload.formId, formSubmissions) ?: return false
        // [END] Ensure integration form Id is configured

        // [START] Ensure the field names matches
        val matchingFields =
            matchFormFields(payload.formFields.toList(), matchingFormIdEntry.formFields)
                ?: return false
        // [END] Ensure the field names matches

        // [START] Ensure valid screen
        val matchingScreen =
            dataSource.getLast().takeIf { it.type != ScreenType.UNDEFINED }
                ?: return false
        // [END] Ensure valid screen

        // Parse the form fields
        scope.launch {
            // Runs after consume has returned true, so a failed save never changes the result.
            FormSubmissionIntegrationSaver(ArrayList(matchingFields), event, matchingFormIdEntry, matchingScreen, this@DfFormSubmissionEventConsumer).save()
        }

        return true
    }

    /**
     * Maps a field to its submission entries: usually one, while Checkboxes give one per checked
     * option and none when the value is null.
     */
    internal fun toFormField(field: FormField): List<FormSubmissionField> =
        when (field) {
            is Checkboxes -> field.value?.map {
                // Each entry repeats the field's name and type with one selected value.
                FormSubmissionField(
                    name = field.name,
                    type = field.type.serverName,
                    value = TextFieldValue(it)
                )
            }.orEmpty()

            is Dropdown, is Email, is Image, is RadioButtons, is Text, is TextArea,
            is TextInput -> FormSubmissionField(
                name = field.name,
                type = field.type.serverName,
                value = (field.value as String?)?.let { TextFieldValue(it) }
                    ?: run {
                        // A missing text value is still sent, as UnknownFieldValue, rather than
                        // dropping the field.
                        DXALogger.default.log(
                            "DFFormSubmitted event unknown value for field${field.name} " +
                                "with type ${field.type.serverName} and value ${field.value}",
                            level = LogLevel.DEVELOPER
                        )
                        UnknownFieldValue
                    }
            ).let { listOf(it) }

            is NPS, is Rating, is Rating1to7, is Rating0to10, is Rating1to10 ->

                FormSubmissionField(
                    name = field.name,
                    type = field.type.serverName,
                    value = (field.value as Int?)?.let { IntFieldValue(it) }
                        ?: run {
                            // Same fallback for numeric ratings: the field is kept with
                            // UnknownFieldValue.
                            DXALogger.default.log(
                                "DFFormSubmitted event unknown value for field${field.name} " +
                                    "with type ${field.type.serverName} and value ${field.value}",
                                level = LogLevel.DEVELOPER
                            )
                            UnknownFieldValue
                        }
                ).let { listOf(it) }
        }

    companion object {
        /**
         * Finds the first matching formId from a list of formSubmission mappings.
         *
         * @param formId The formId to search for.
         * @param formSubmissionMappings The list of formSubmission mappings to search within.
         * @return The first [ZalbetiaIntegration.FormSubmission] with a matching formId, or null if not found.
         */
        fun findMatchingSubmission(
            formId: String,
            formSubmissionMappings: List<ZalbetiaIntegration.FormSubmission>
        ): ZalbetiaIntegration.FormSubmission? {
            // Get the first matching formIdEntry, if any
            val firstMatchingFormIdEntry = formSubmissionMappings.firstOrNull { it.formId == formId }

            // Extract formIdConfig values for logging
            val formIdConfigValues = formSubmissionMappings.map { it.formId }

            // Log when no matching formId is found
            if (firstMatchingFormIdEntry == null) {
                // Only logs; the caller turns the null result into an unconsumed event.
                DXALogger.default.log(
                    "DXA BridgeService: Skipping DFFormSubmitted event consumption. " +
                        "formId $formId does not match any configured formIds $formIdConfigValues.",
                    level = LogLevel.DEVELOPER
                )
            }

            return firstMatchingFormIdEntry
        }

        /**
         * Keeps the [formFields] whose name matches one of the configured names in [formSubmissions],
         * comparing only letters and digits. Fields with null values are dropped.
         *
         * @param formFields The list of formFields to filter.
         * @param formSubmissions The configured field names to match against.
         * @return The matching [formFields] that have a value, or null if none match or none has a value.
         */
        private fun matchFormFields(
            formFields: List<FormField>,
            formSubmissions: List<String>
        ): List<FormField>? {
            // Extract formFields names for logging
            val formFieldsNames = formFields.map { it.name.stripNonAlphanumeric() }

            // Filter and log when no matching field names are found
            val configuredFieldNames = formSubmissions.map { it.stripNonAlphanumeric() }.toSet()

            // Names are compared after stripping all but letters and digits: "First Name" and
            // "First_Name" both become "FirstName". Case still matters.
            val matchingFieldNames = formFields.filter {
                configuredFieldNames.contains(it.name.stripNonAlphanumeric())
            }

            val matchingFieldNamesList = matchingFieldNames.map { it.name }
            // Null-valued fields count as name matches for the first check but are never returned.
            val matchingFieldNamesWithValues = matchingFieldNames.filter { it.value != null }

            // Two separate skip reasons are logged: no name matched, or every matched field is
            // null.
            return if (matchingFieldNames.isEmpty()) {
                DXALogger.default.log(
                    "DXA BridgeService: Skipping DFFormSubmitted event consumption. " +
                        "fieldNames $formFieldsNames does not match any configured fieldNames $configuredFieldNames.",
                    level = LogLevel.DEVELOPER
                )
                null
            } else if (matchingFieldNamesWithValues.isEmpty()) {
                DXALogger.default.log(
                    "DXA BridgeService: Skipping DFFormSubmitted event consumption. " +
                        "Matching fieldNames $matchingFieldNamesList does not have any value.",
                    level = LogLevel.DEVELOPER
                )
                null
            } else {
                matchingFieldNamesWithValues
            }
        }

        /**
         * Char.isLetterOrDigit keeps Unicode letters and digits, not only ASCII, so accented names
         * survive.
         */
        private fun String.stripNonAlphanumeric(): String =
            filter { it.isLetterOrDigit() }
    }
}
