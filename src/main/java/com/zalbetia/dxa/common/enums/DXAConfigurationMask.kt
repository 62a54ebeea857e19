/*
 * Maskable view types plus ALL; allCases returns every constant except ALL, in declaration order.
 */
package com.zalbetia.dxa.common.enums

enum class DXAConfigurationMask {
    ALL, DIALOG, EDIT_TEXT, IMAGE_VIEW, TEXT_VIEW, WEB_VIEW;

    companion object {
        /** Every maskable view type; ALL only stands for them. */
        fun allCases(): List<DXAConfigurationMask> = entries.filter { it != ALL }
    }
}
