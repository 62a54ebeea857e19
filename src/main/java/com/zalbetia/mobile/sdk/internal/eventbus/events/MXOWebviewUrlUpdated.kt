/*
 * MXOEvent subtype with one string payload; two instances are equal when their strings match.
 */
package com.zalbetia.mobile.sdk.internal.eventbus.events

internal data class MXOWebviewUrlUpdated(override val payload: String) : MXOEvent<String>()
