/*
 * Wire tags for collection records. The values do not follow the constant names, for example
 * SCREEN_START is "sE" and SCREEN_END is "aE". When a value changes, the string, not the name, is
 * what must stay in step with the serial names.
 */
package com.zalbetia.dxa.common.enums

/**
 * The type tag of each collection; each value is the serial name of its DXACollection subclass.
 */
enum class CollectionDataType(val value: String) {
    APP_MISC("aM"), TOUCH_BEGIN("tB"), TOUCH_MOVE("tM"), TOUCH_END("tE"),
    SCREEN_START("sE"), SCREEN_END("aE"), GOAL("goal"), DIMENSION("dimension"),
    PERFORMANCE("performance"), FORM_META("form-meta"), FORM_VIEW("form-view"),
    FIELD_VIEW("field-view"), FORM_VIEW_ERROR("form-view-error"), FIELD_VIEW_ERROR("field-view-error"),
    SAMPLING_STATUS("samplingStatus"), SCROLL_ATTENTION("scroll"), CRASH("crash"),
    HTTP_ERROR("httperror"), APP_ERROR("applicationError"), NETWORK("network"), IMAGES("images"),
    PLACEHOLDER("placeholder"), ZALBETIA_INTEGRATION("int")
}
