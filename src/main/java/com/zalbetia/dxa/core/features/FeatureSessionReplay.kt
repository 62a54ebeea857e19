package com.zalbetia.dxa.core.features

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal val originalBitmapStateFlow = MutableStateFlow(OriginalBitmap())
internal val scaledBitmapStateFlow = MutableStateFlow(ScaledBitmap())

/**
 * Starts at 1.0 and is exposed only through devicePixelRatio. Only this file can change it, unlike
 * the module-wide writable bitmap flows.
 */
private val devicePixelRatioStateFlow = MutableStateFlow(1.0f)

internal val devicePixelRatio: StateFlow<Float>
    get() = devicePixelRatioStateFlow

internal val originalBitmapFlow: StateFlow<OriginalBitmap>
    get() = originalBitmapStateFlow

internal val scaledBitmapFlow: StateFlow<ScaledBitmap>
    get() = scaledBitmapStateFlow
