/*
 * Lets the agent take its Context from any source that implements this property.
 */
package com.dynatrace.android.agent.context

import android.content.Context

/** The Android context the plugin starts the agent with. */
interface FlutterContext {
    val context: Context
}
