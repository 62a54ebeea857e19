/*
 * Wraps a window callback so that, while the SDK runs and the session platform is not Flutter,
 * each touch also goes to the feature's gesture detector.
 */
package com.zalbetia.dxa.core.features

import android.view.MotionEvent
import android.view.Window
import com.zalbetia.dxa.common.enums.PlatformType
import com.zalbetia.dxa.core.observers.DXAWindowCallback

internal class TouchWindowCallback(
    private val featureTouch: FeatureTouch,
    localCallback: Window.Callback
) : DXAWindowCallback(localCallback) {

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (featureTouch.sdk.running) {
            if (featureTouch.sessionDataSource.get().platform.type != PlatformType.FLUTTER) {
                featureTouch.gestureDetector.onTouchEvent(event)
            }
        }
        // This always delegates, so the app's own touch handling is unchanged whatever the checks
        // decide.
        return super.dispatchTouchEvent(event)
    }

}
