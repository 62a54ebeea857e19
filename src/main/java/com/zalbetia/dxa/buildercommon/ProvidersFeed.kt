/*
 * Binds one Application to the shared provider state. feed records it as the current application,
 * runs every queued application listener and then registers this object so activity events reach
 * ActivityProvider. Only created, resumed, paused and destroyed events are forwarded; started,
 * stopped and save-state events are ignored.
 */
package com.zalbetia.dxa.buildercommon

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.zalbetia.dxa.common.internal.logic.providers.ActivityProvider
import com.zalbetia.dxa.common.internal.logic.providers.ApplicationProvider
import com.zalbetia.dxa.common.internal.logic.providers.currentApplication

/**
 * Hands the application to ApplicationProvider (running the listeners that waited for it) and the
 * activities' lifecycle to ActivityProvider.
 */
internal object ProvidersFeed : Application.ActivityLifecycleCallbacks {

    fun feed(application: Application) {
        // Reference equality makes a repeat call with the same Application a no-op, so callbacks
        // are never registered twice for it. A different Application passes, becomes current and
        // is registered as well.
        if (currentApplication === application) return
        currentApplication = application
        // poll removes each listener as it is taken, and the sequence stops at the first null, so
        // each queued listener runs once. A listener queued after this drain is not run by feed.
        generateSequence { ApplicationProvider.applicationListeners.poll() }.forEach { it(application) }
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) =
        ActivityProvider.pingCreatedListeners(activity)

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityResumed(activity: Activity) = ActivityProvider.pingResumedListeners(activity)

    override fun onActivityPaused(activity: Activity) = ActivityProvider.pingPausedListeners(activity)

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = ActivityProvider.pingDestroyedListeners(activity)
}
