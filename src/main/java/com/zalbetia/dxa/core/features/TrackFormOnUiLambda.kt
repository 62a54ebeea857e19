package com.zalbetia.dxa.core.features

import kotlinx.coroutines.withContext

internal class TrackFormOnUiLambda(
    private val analytics: FeatureFormAnalytics,
    private val screenName: String
) {

    suspend operator fun invoke() {
        // The caller suspends until TrackFormLambda has run on the UI dispatcher.
        withContext(analytics.coreSdk.dispatchers.ui) {
            TrackFormLambda(analytics, screenName).invoke()
        }
    }
}
