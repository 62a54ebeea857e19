/*
 * Models integration payloads as a serializable sealed hierarchy, where a form submission carries
 * its identifiers and field names and Unsupported covers any other integration.
 */
package com.zalbetia.dxa.common.internal.models

import kotlinx.serialization.Serializable

@Serializable
sealed class ZalbetiaIntegration {
	abstract val name: String

	@Serializable
	data class FormSubmission (
		override val name: String,
		val eventName: String,
		val uuid: String,
		val formId: String,
		val formType: String,
		val formFields: List<String> = emptyList()
	) : ZalbetiaIntegration()

	/**
	 * Being a data object, one shared instance serves every unsupported case, so all of them
	 * compare equal.
	 */
	@Serializable
	data object Unsupported : ZalbetiaIntegration() {
		override val name:String = ""
	}
}
