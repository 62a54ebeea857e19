/*
 * Reads the device API level anew on each access and never caches it.
 */
package com.zalbetia.dxa

import android.os.Build

internal object ZalbetiaDXABuildConfig {
    val versionSDKInt: Int
        get() = Build.VERSION.SDK_INT
}
