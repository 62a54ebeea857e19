/*
 * With ALL, every screen's forms are tracked; with NONE, only listed screens are.
 */
package com.zalbetia.dxa.common.enums

enum class FormTrackingType { NONE, ALL }
