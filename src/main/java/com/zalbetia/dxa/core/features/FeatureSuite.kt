/*
 * Groups the lifecycle and screen features into one value-compared holder.
 */
package com.zalbetia.dxa.core.features

internal data class FeatureSuite(
    val featureLifecycle: FeatureLifecycle,
    val featureScreen: FeatureScreen
)
