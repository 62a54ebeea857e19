/*
 * Callback run with an activity being destroyed; lambdas can implement it.
 */
package com.zalbetia.dxa.common.internal.logic.providers

import android.app.Activity

fun interface ActivityDestroyedListener {
    fun onActivityDestroyed(activity: Activity)
}
