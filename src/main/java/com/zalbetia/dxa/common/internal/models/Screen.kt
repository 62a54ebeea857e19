/*
 * A tracked screen's record. Every field except postSamplingFlag and uploading is fixed, yet
 * children is a mutable list: each new Screen gets its own list, while copy shares it with the
 * original.
 */
package com.zalbetia.dxa.common.internal.models

import androidx.lifecycle.Lifecycle
import com.zalbetia.dxa.common.enums.OrientationType
import com.zalbetia.dxa.common.enums.ScreenType

/**
 * A tracked screen. parent is the id of the screen holding it (-1 or null for none); children is
 * filled when screens are read back together.
 */
data class Screen(
    val id: Long = 0,
    val sessionId: String = "",
    val name: String = "",
    val index: Int = 0,
    val type: ScreenType = ScreenType.UNDEFINED,
    val parent: Long? = null,
    val wasParent: Boolean = false,
    val orientation: String = OrientationType.VT2B.value,
    val startTime: Long = 0,
    val endTime: Long? = null,
    @set:JvmName("updatePostSamplingFlag") var postSamplingFlag: Int? = null,
    val children: MutableList<Screen> = mutableListOf(),
    val state: Lifecycle.Event? = null,
    val isPreResumed: Boolean = false,
    val isChild: Boolean = false,
    val isUserExclusion: Boolean = false,
    val componentLabel: String? = null,
    var uploading: Boolean = false,
) {
    fun setPostSamplingFlag(flag: Int?) {
        postSamplingFlag = flag
    }
}
