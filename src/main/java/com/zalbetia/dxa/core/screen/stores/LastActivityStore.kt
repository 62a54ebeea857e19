/*
 * Holds the last activity through a weak reference, so get returns null after clear or once the
 * activity is garbage collected.
 */
package com.zalbetia.dxa.core.screen.stores

import android.app.Activity
import java.lang.ref.WeakReference

internal class LastActivityStore {
    private var activityRef: WeakReference<Activity>? = null

    fun put(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    fun get(): Activity? {
        return activityRef?.get()
    }

    fun clear() {
        activityRef?.clear()
        activityRef = null
    }
}
