/*
 * Whether the SDK runs natively on Android or under a hybrid framework.
 */
package com.zalbetia.dxa.common.enums

enum class PlatformType { ANDROID, FLUTTER, REACT_NATIVE }
