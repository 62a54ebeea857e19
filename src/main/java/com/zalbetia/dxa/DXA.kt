/*
 * Caches one ZalbetiaDXA per process, using double-checked locking on a volatile field.
 */
package com.zalbetia.dxa

import android.content.Context
import com.zalbetia.dxa.buildercommon.ZalbetiaDXA

public object DXA {
    @Volatile
    private var cachedSdk: ZalbetiaDXA? = null

    @JvmStatic
    public fun getInstance(context: Context): ZalbetiaDXA {
        return cachedSdk ?: synchronized(this) {
            // Once an instance is cached, later calls ignore their context argument.
            cachedSdk ?: ConfigurableGraph.create(context, ZalbetiaDXABuildConfig)
                .dxaSdk
                .also { cachedSdk = it }
        }
    }
}
