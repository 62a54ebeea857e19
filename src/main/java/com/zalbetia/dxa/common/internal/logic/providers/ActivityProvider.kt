/*
 * Tracks the most recently created or resumed activity and fans lifecycle events out to registered
 * listeners, one queue per event kind. The addListener and removeListener overloads pick the queue
 * by listener type. The internal ping methods are the entry points: created and resumed first
 * update the current activity, then each ping notifies its queue in insertion order.
 */
package com.zalbetia.dxa.common.internal.logic.providers

import android.app.Activity
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.jvm.JvmStatic

object ActivityProvider {
    /**
     * Concurrent queues let listeners be added or removed while a ping is iterating. Duplicates
     * are kept, so a listener added twice runs twice and each remove drops one copy.
     */
    private val createdListeners = ConcurrentLinkedQueue<ActivityCreatedListener>()
    private val resumedListeners = ConcurrentLinkedQueue<ActivityResumedListener>()
    private val pausedListeners = ConcurrentLinkedQueue<ActivityPausedListener>()
    private val destroyedListeners = ConcurrentLinkedQueue<ActivityDestroyedListener>()
    /**
     * Weak, so the provider never keeps an activity alive; paused and destroyed events do not
     * clear it.
     */
    private var currentActivityRef: WeakReference<Activity>? = null

    @JvmStatic
    val currentActivity: Activity?
        @JvmName("currentActivity") get() = currentActivityRef?.get()

    /**
     * A function form for callers; the property getter is renamed so the two JVM signatures do not
     * clash.
     */
    @JvmStatic
    fun getCurrentActivity(): Activity? = currentActivity

    @JvmStatic
    fun addListener(listener: ActivityCreatedListener) {
        createdListeners.add(listener)
    }

    @JvmStatic
    fun removeListener(listener: ActivityCreatedListener) {
        createdListeners.remove(listener)
    }

    @JvmStatic
    fun addListener(listener: ActivityResumedListener) {
        resumedListeners.add(listener)
    }

    @JvmStatic
    fun removeListener(listener: ActivityResumedListener) {
        resumedListeners.remove(listener)
    }

    @JvmStatic
    fun addListener(listener: ActivityPausedListener) {
        pausedListeners.add(listener)
    }

    @JvmStatic
    fun removeListener(listener: ActivityPausedListener) {
        pausedListeners.remove(listener)
    }

    @JvmStatic
    fun addListener(listener: ActivityDestroyedListener) {
        destroyedListeners.add(listener)
    }

    @JvmStatic
    fun removeListener(listener: ActivityDestroyedListener) {
        destroyedListeners.remove(listener)
    }

    internal fun pingCreatedListeners(activity: Activity) {
        // Set before notifying, so listeners that read currentActivity already see this activity.
        currentActivityRef = WeakReference(activity)
        createdListeners.forEach { it.onActivityCreated(activity) }
    }

    internal fun pingDestroyedListeners(activity: Activity) {
        destroyedListeners.forEach { it.onActivityDestroyed(activity) }
    }

    internal fun pingPausedListeners(activity: Activity) {
        pausedListeners.forEach { it.onActivityPaused(activity) }
    }

    internal fun pingResumedListeners(activity: Activity) {
        currentActivityRef = WeakReference(activity)
        resumedListeners.forEach { it.onActivityResumed(activity) }
    }
}
