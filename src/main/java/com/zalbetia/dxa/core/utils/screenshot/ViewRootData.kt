package com.zalbetia.dxa.core.utils.screenshot

import android.graphics.Rect
import android.os.IBinder
import android.view.View
import android.view.WindowManager

/**
 * Data class to hold information about a view root: the view, its window frame, and layout parameters.
 */
@PublishedApi
internal data class ViewRootData(
    val view: View,
    val winFrame: Rect,
    val layoutParams: WindowManager.LayoutParams
) {
    val windowToken: IBinder?
        get() = layoutParams.token
    /**
     * Activity windows use TYPE_BASE_APPLICATION and dialogs use TYPE_APPLICATION, so a window
     * matches at most one of these two flags.
     */
    val isActivityType: Boolean
        get() = layoutParams.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION
    val isDialogType: Boolean
        get() = layoutParams.type == WindowManager.LayoutParams.TYPE_APPLICATION
}
