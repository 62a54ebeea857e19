/*
 * Event that carries a form submission, with any type argument, as its payload.
 */
package com.zalbetia.mobile.sdk.internal.eventbus.events

import com.zalbetia.mobile.sdk.internal.eventbus.events.model.FormSubmission

internal data class DFFormSubmitted(override val payload: FormSubmission<*>) : DFEvent<FormSubmission<*>>()
