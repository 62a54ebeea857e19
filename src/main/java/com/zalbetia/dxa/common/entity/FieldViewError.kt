package com.zalbetia.dxa.common.entity

import kotlinx.serialization.Serializable

/**
 * An error shown on a form field: fh the form hash, s the field, erStr the message.
 */
@Serializable
data class FieldViewError(
    var fh: String? = null,
    var s: String? = null,
    var erStr: String? = null,
    var er: Int = 0,
    var offset: Int = 0,
) : CollectionType()
