package com.zalbetia.mobile.sdk.internal.concurrency

/**
 * Each read creates a new lock, so store it once to share it.
 */
internal inline val lock: Lockable
    get() = AndroidLock()
