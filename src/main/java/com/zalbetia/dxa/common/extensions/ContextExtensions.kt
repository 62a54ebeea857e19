/*
 * Reads the screen size in pixels from the context's display metrics, and treats large-or-bigger
 * screen layouts as tablets.
 */
package com.zalbetia.dxa.common.extensions

import android.content.Context
import android.content.res.Configuration

internal fun Context.getScreenHeight(): Int = resources.displayMetrics.heightPixels
internal fun Context.getScreenWidth(): Int = resources.displayMetrics.widthPixels
internal val Context.screenHeight: Int @JvmName("screenHeight") get() = getScreenHeight()
internal val Context.screenWidth: Int @JvmName("screenWidth") get() = getScreenWidth()
/**
 * Only the size bits are compared, so LARGE and XLARGE count as tablets and SMALL and NORMAL do
 * not.
 */
internal fun Context.isTablet() =
    (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
