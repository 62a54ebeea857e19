/*
 * Supplies the binding's application context, read from the binding on every access rather than
 * stored.
 */
package com.dynatrace.android.agent.context

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin

/** The application context of the engine the plugin is attached to. */
class BindingContext(private val binding: FlutterPlugin.FlutterPluginBinding) : FlutterContext {
    override val context: Context
        get() = binding.applicationContext
}
