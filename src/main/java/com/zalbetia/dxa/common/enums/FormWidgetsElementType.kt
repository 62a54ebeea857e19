/*
 * Because matching is loose, a name containing "switchcompat" also contains "switch". Which
 * constant applies therefore depends on the order in which the values are checked.
 */
package com.zalbetia.dxa.common.enums

/**
 * Values are matched against the lowercase simple class name of a view with contains.
 */
enum class FormWidgetsElementType(val value: String) {
    EDIT_TEXT("edittext"), SWITCH_COMPAT("switchcompat"), SWITCH("switch"), CHECKBOX("checkbox"),
    RADIO_GROUP("radiogroup"), RADIO_BUTTON("radiobutton"), SEEK_BAR("seekbar"),
    DATE_PICKER("datepicker"), SPINNER("spinner"), PROGRESS_BAR("progressbar")
}
