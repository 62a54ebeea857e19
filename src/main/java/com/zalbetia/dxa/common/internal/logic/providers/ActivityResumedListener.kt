package com.zalbetia.dxa.common.internal.logic.providers

import android.app.Activity

/**
 * Called by ActivityProvider.pingResumedListeners with the activity passed to it.
 */
fun interface ActivityResumedListener {
    fun onActivityResumed(activity: Activity)
}
