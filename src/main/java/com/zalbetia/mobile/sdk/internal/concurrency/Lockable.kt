/*
 * Explicit lock and unlock calls; getLock returns the value lock.
 */
package com.zalbetia.mobile.sdk.internal.concurrency

internal interface Lockable {
    fun lock()
    fun unlock()
}

internal fun getLock(): Lockable = lock
