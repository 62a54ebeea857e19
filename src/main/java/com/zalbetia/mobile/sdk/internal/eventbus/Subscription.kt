/*
 * Single-method interface, so a lambda can serve as the unsubscribe handle.
 */
package com.zalbetia.mobile.sdk.internal.eventbus

internal fun interface Subscription {
    fun unsubscribe()
}
