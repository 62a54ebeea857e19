/*
 * DFEvent subtype with one string payload; data class equality compares only that string.
 */
package com.zalbetia.mobile.sdk.internal.eventbus.events

internal data class DFSubmitFeedback(override val payload: String) : DFEvent<String>()
