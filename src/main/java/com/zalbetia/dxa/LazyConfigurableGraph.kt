package com.zalbetia.dxa

import android.content.Context
import android.os.Build
import android.util.Log
import com.zalbetia.dxa.buildercommon.DisabledZalbetiaDXA
import com.zalbetia.dxa.buildercommon.EmptyZalbetiaDXA
import com.zalbetia.dxa.buildercommon.ZalbetiaDXA
import com.zalbetia.dxa.buildercommon.ZalbetiaDXABuilder
import java.util.Properties

/**
 * Lazy implementation of the configurable graph.
 * The SDK instance is only built when it is first requested.
 */
internal class LazyConfigurableGraph(
    context: Context,
    buildConfig: ZalbetiaDXABuildConfig
) : ConfigurableGraph {
    /**
     * by lazy defaults to synchronized mode, so buildSdk runs at most once even with concurrent
     * first reads.
     */
    override val dxaSdk by lazy { buildSdk(buildConfig, context) }

    private companion object {
        fun buildSdk(
            buildConfig: ZalbetiaDXABuildConfig,
            context: Context,
        ): ZalbetiaDXA {
            // Below API 29 the builder is never called.
            if (buildConfig.versionSDKInt < 29) {
                Log.e(
                    "ZalbetiaDXA",
                    "ZalbetiaDXA is not supported on API level ${Build.VERSION.SDK_INT}"
                )
                return DisabledZalbetiaDXA()
            }

            return try {
                // Any Exception while building yields EmptyZalbetiaDXA. DXA caches whichever
                // instance comes back, so building is never retried.
                ZalbetiaDXABuilder(context, collectionUrl()).build()
            } catch (exc: Exception) {
                Log.e("ZalbetiaDXA", "Error creating ZalbetiaDXA", exc)
                EmptyZalbetiaDXA()
            }
        }

        /**
         * The collection server's address: `collection_url` in the classpath resource
         * zalbetiaDxa.properties (read like the app's other settings), else the default.
         */
        fun collectionUrl(): String {
            val properties = Properties()
            LazyConfigurableGraph::class.java.getResourceAsStream("/zalbetiaDxa.properties")?.use {
                properties.load(it)
            }
            return properties.getProperty("collection_url") ?: "https://collection.analytics.example"
        }
    }
}
