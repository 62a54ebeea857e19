// Stand-in for the Flutter embedding (host program, not on any registry).
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

/** What an ActivityAware plugin gets: the activity the engine is attached to. */
public interface ActivityPluginBinding {
    /**
     * Flutter's binding also offers lifecycle access and activity result and permission listeners.
     */
    Activity getActivity();
}
