/*
 * Moves a TrackForm call onto the core SDK's UI dispatcher, building a fresh TrackForm each time.
 */
package com.zalbetia.dxa.core.features

import kotlinx.coroutines.withContext

internal class TrackFormOnUi(
    private val analytics: FeatureFormAnalytics,
    private val screenName: String
) {

    suspend operator fun invoke() {
        // The caller suspends until TrackForm has run on the UI dispatcher.
        withContext(analytics.coreSdk.dispatchers.ui) {
            TrackForm(analytics, screenName).invoke()
        }
    }
}
