/*
 * Exposes the SDK instance; create returns a LazyConfigurableGraph, which builds dxaSdk only when
 * it is first read.
 */
package com.zalbetia.dxa

import android.content.Context
import com.zalbetia.dxa.buildercommon.ZalbetiaDXA

internal interface ConfigurableGraph {
    val dxaSdk: ZalbetiaDXA

    companion object {
        fun create(
            context: Context,
            buildConfig: ZalbetiaDXABuildConfig
        ): ConfigurableGraph = LazyConfigurableGraph(context, buildConfig)
    }
}
