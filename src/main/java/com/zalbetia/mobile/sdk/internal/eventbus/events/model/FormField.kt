/*
 * Each subclass fixes its FormFieldType through the superclass constructor, so type always agrees
 * with the subclass. The value's Kotlin type follows the field kind: a list of strings for
 * checkboxes, a string for choice and text kinds, and an Int for nps and the ratings. Every value
 * may be null. Being data classes, two fields with equal name and value compare equal.
 */
package com.zalbetia.mobile.sdk.internal.eventbus.events.model

/**
 * A field of a submitted form, typed by its kind of value.
 */
internal sealed class FormField(val type: FormFieldType) {
    /**
     * name and value are abstract so each data class declares them in its constructor, which puts
     * them in equals, hashCode and toString.
     */
    abstract val name: String
    abstract val value: Any?

    data class Checkboxes(override val name: String, override val value: List<String>?) : FormField(FormFieldType.CHECKBOXES)
    data class Dropdown(override val name: String, override val value: String?) : FormField(FormFieldType.DROPDOWN)
    data class Email(override val name: String, override val value: String?) : FormField(FormFieldType.EMAIL)
    data class Image(override val name: String, override val value: String?) : FormField(FormFieldType.IMAGE)
    data class RadioButtons(override val name: String, override val value: String?) : FormField(FormFieldType.RADIO_BUTTONS)
    data class Text(override val name: String, override val value: String?) : FormField(FormFieldType.TEXT)
    data class TextArea(override val name: String, override val value: String?) : FormField(FormFieldType.TEXT_AREA)
    data class TextInput(override val name: String, override val value: String?) : FormField(FormFieldType.TEXT_INPUT)
    data class NPS(override val name: String, override val value: Int?) : FormField(FormFieldType.NPS)
    data class Rating(override val name: String, override val value: Int?) : FormField(FormFieldType.RATING)
    data class Rating1to7(override val name: String, override val value: Int?) : FormField(FormFieldType.RATING_1_TO_7)
    data class Rating0to10(override val name: String, override val value: Int?) : FormField(FormFieldType.RATING_0_TO_10)
    data class Rating1to10(override val name: String, override val value: Int?) : FormField(FormFieldType.RATING_1_TO_10)
}
