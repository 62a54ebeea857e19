package com.zalbetia.dxa.common.extensions

import android.content.Context
import android.content.res.Configuration

internal fun Context.getScreenHeight(): Int = resources.displayMetrics.heightPixels
internal fun Context.getScreenWidth(): Int = resources.displayMetrics.widthPixels
/**
 * Only the large and xlarge size buckets count as a tablet.
 */
internal fun Context.isTablet() =
    (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
