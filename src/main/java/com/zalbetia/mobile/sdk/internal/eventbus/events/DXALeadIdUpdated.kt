/*
 * DXAEvent subtype with one string payload; two instances are equal when their strings match.
 */
package com.zalbetia.mobile.sdk.internal.eventbus.events

internal data class DXALeadIdUpdated(override val payload: String) : DXAEvent<String>()
