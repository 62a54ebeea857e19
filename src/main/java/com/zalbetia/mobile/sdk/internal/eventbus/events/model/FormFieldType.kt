/*
 * serverName keeps each kind's camelCase spelling apart from the constant name, e.g. RADIO_BUTTONS
 * is radioButtons.
 */
package com.zalbetia.mobile.sdk.internal.eventbus.events.model

internal enum class FormFieldType(val serverName: String) {
    CHECKBOXES("checkboxes"), DROPDOWN("dropdown"), EMAIL("email"), IMAGE("image"),
    RADIO_BUTTONS("radioButtons"), TEXT("text"), TEXT_AREA("textArea"), TEXT_INPUT("textInput"),
    NPS("nps"), RATING("rating"), RATING_1_TO_7("rating1to7"), RATING_0_TO_10("rating0to10"),
    RATING_1_TO_10("rating1to10")
}
