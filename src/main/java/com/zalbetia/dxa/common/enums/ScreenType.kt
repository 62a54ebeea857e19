/*
 * Screen kinds as camel-case strings; Screen defaults to UNDEFINED.
 */
package com.zalbetia.dxa.common.enums

enum class ScreenType(val value: String) {
    ACTIVITY("activity"), FRAGMENT("fragment"), DIALOG_FRAGMENT("dialogFragment"),
    COMPOSABLE("composable"), UNDEFINED("undefined")
}
