/*
 * Registers one handler for each of the five pigeon APIs on the engine's messenger when the plugin
 * attaches, so Dart calls reach the native agent.
 */
package com.dynatrace.android.agent

import com.dynatrace.android.agent.context.BindingContext
import io.flutter.embedding.engine.plugins.FlutterPlugin
import pigeon.ActionPigeon
import pigeon.ErrorPigeon
import pigeon.EventPigeon
import pigeon.SettingsPigeon
import pigeon.WebRequestPigeon

class DynatraceFlutterPlugin : FlutterPlugin {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val messenger = binding.binaryMessenger

        ErrorPigeon.ErrorApi.setup(messenger, ErrorApiImpl())
        EventPigeon.EventApi.setup(messenger, EventApiImpl())
        // A fresh ActionApiImpl per attach means its open-action map starts empty.
        ActionPigeon.ActionApi.setup(messenger, ActionApiImpl())
        WebRequestPigeon.WebRequestApi.setup(messenger, WebRequestApiImpl())
        SettingsPigeon.SettingsApi.setup(messenger, SettingsApiImpl(BindingContext(binding)))
    }

    /**
     * Nothing is unregistered on detach.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // nop
    }
}
