package com.zalbetia.dxa.common.internal.models

import com.zalbetia.dxa.common.enums.PlatformType

/**
 * Describes platform/language of the SDK
 */
data class Multiplatform(
	val type: PlatformType = PlatformType.ANDROID,
	val version: String = "3.5.0-flutter",
	val language: String = "",
)
