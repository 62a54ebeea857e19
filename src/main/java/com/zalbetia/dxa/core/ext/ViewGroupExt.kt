/*
 * Lists a ViewGroup's children, either the direct ones in index order or, through viewsRecursive,
 * only the non-group descendants found depth first.
 */
package com.zalbetia.dxa.core.ext

import android.view.View
import android.view.ViewGroup

private fun ViewGroup.getViewAt(index: Int): View = this.getChildAt(index)

internal val ViewGroup.views: List<View>
    get() = (0 until this.childCount).asSequence().map { getViewAt(it) }.toList()

internal val ViewGroup.viewsRecursive: List<View>
    get() {
        val views = ArrayList<View>()

        this.views.forEach {
            // A nested ViewGroup adds its own leaves but is never added to the list itself.
            when (it) {
                is ViewGroup -> views += it.viewsRecursive
                else -> views += it
            }
        }

        return views
    }
