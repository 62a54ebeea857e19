/*
 * Uses the runtime class, so each subclass of an activity type gets its own name.
 */
package com.zalbetia.dxa.core.screen

import android.app.Activity

/** Names an activity's screen when the app gives no name: its class's simple name. */
object ScreenExtractor {
    fun optimalName(activity: Activity): String = activity.javaClass.simpleName
}
