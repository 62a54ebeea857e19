/*
 * Callback run with an activity being paused; lambdas can implement it.
 */
package com.zalbetia.dxa.common.internal.logic.providers

import android.app.Activity

fun interface ActivityPausedListener {
    fun onActivityPaused(activity: Activity)
}
