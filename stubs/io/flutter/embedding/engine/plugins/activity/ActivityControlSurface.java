// Stand-in for the Flutter embedding (host program, not on any registry).
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

/** How the host activity attaches the engine (and so its ActivityAware plugins) to itself. */
public interface ActivityControlSurface {
    void attachToActivity(Activity activity);

    void detachFromActivity();
}
