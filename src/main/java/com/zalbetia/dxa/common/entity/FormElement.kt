package com.zalbetia.dxa.common.entity

import kotlinx.serialization.Serializable

/**
 * A form element: t its FormElementType value, s its resource name, ti its title.
 */
@Serializable
data class FormElement(
    var t: String? = null,
    var s: String? = null,
    var ti: String? = null,
)
