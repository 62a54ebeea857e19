/*
 * Callback run with each newly created activity; lambdas can implement it.
 */
package com.zalbetia.dxa.common.internal.logic.providers

import android.app.Activity

fun interface ActivityCreatedListener {
    fun onActivityCreated(activity: Activity)
}
