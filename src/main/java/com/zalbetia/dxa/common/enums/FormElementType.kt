/*
 * Form element kinds, each written as the string a FormElement's t holds; OTHER covers the rest.
 */
package com.zalbetia.dxa.common.enums

enum class FormElementType(val value: String) {
    TEXT("text"), BUTTON("button"), CHECKBOX("checkbox"), SWITCH("switch"), RADIO_GROUP("radioGroup"),
    RADIO_BUTTON("radioButton"), SEEK_BAR("seekBar"), DATE_PICKER("datePicker"), SPINNER("spinner"),
    PROGRESS_BAR("progressBar"), OTHER("other")
}
