// Stand-in for the Flutter embedding (host program, not on any registry).
package io.flutter.embedding.engine.plugins.activity;

/** A plugin that wants the activity the engine is attached to. */
public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
