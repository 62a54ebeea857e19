package com.zalbetia.dxa.common.internal.logic.providers

import android.app.Application
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.jvm.JvmStatic

internal var currentApplication: Application? = null

object ApplicationProvider {
    internal val applicationListeners = ConcurrentLinkedQueue<((Application) -> Unit)>()


    @JvmStatic
    val application : Application?
        @JvmName("application") get() = currentApplication

    @JvmStatic
    fun getApplication(): Application? = currentApplication

    /**
     * Listen for the application when initialized (immediately if it's already set)
     *
     * @param listener the listener
     */
    @JvmStatic
    fun listen(listener: ((Application) -> Unit)) {
        // let returns Unit, not null, so when an application is already set the listener runs now
        // and is not queued.
        application?.let(listener) ?: applicationListeners.add(listener)
    }
}
