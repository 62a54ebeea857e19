/*
 * MXOEvent subtype with one string payload; two instances are equal when their strings match.
 */
package com.zalbetia.mobile.sdk.internal.eventbus.events

internal data class MXOTidUpdated(override val payload: String) : MXOEvent<String>()
