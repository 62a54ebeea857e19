package com.zalbetia.mobile.sdk.internal.concurrency

import java.util.concurrent.locks.ReentrantLock

/**
 * A reentrant lock, so the thread that holds it may take it again.
 */
internal class AndroidLock : Lockable {
    private val lock = ReentrantLock()
    override fun lock() = lock.lock()
    override fun unlock() = lock.unlock()
}

/**
 * Each read creates a new lock, so store it once to share it.
 */
internal inline val lock: Lockable
    get() = AndroidLock()
