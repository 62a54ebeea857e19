package com.zalbetia.mobile.sdk.internal.concurrency

import java.util.concurrent.locks.ReentrantLock

internal interface Lockable {
    fun lock()
    fun unlock()
}

/**
 * A reentrant lock, so the thread that holds it may take it again.
 */
internal class AndroidLock : Lockable {
    private val lock = ReentrantLock()
    override fun lock() = lock.lock()
    override fun unlock() = lock.unlock()
}

internal fun getLock(): Lockable = lock
