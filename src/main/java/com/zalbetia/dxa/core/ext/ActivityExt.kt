/*
 * Lists every view in an activity's window breadth-first from the decor root, so parents come
 * before their children and siblings keep child order. Calls from any thread other than the main
 * one get an empty list.
 */
package com.zalbetia.dxa.core.ext

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup

internal fun Activity.scanViews(): List<View> {
    // Only scan the view hierarchy on the main thread
    if (Looper.myLooper() != Looper.getMainLooper()) {
        return emptyList()
    }

    // A window without a decor view, or a root that is not a ViewGroup, gives an empty result.
    val rootView = this.window?.decorView?.rootView as? ViewGroup
    return if (rootView == null) {
        emptyList()
    } else {
        // 128 only presizes the list; larger hierarchies still grow it.
        ArrayList<View>(128).also { list ->
            val queue = ArrayDeque<View>()
            queue.add(rootView)
            while (!queue.isEmpty()) {
                val view = queue.removeFirst()
                list.add(view)
                if (view is ViewGroup) {
                    for (i in 0 until view.childCount) {
                        try {
                            // A null child, or an index that throws IndexOutOfBoundsException, is
                            // skipped and the walk goes on.
                            view.getChildAt(i)?.let { queue.add(it) }
                        } catch (e: IndexOutOfBoundsException) {
                            // The view doesn't have this child, skip
                        }
                    }
                }
            }
        }
    }
}
