/*
 * Empty Event subtype that keeps MXO events a separate family of types.
 */
package com.zalbetia.mobile.sdk.internal.eventbus.events

import com.zalbetia.mobile.sdk.internal.eventbus.Event

internal abstract class MXOEvent<T> : Event<T>()
