/*
 * Serializable CollectionType record whose fields all stay mutable, each defaulting to null or
 * zero when omitted.
 */
package com.zalbetia.dxa.common.entity

import kotlinx.serialization.Serializable

@Serializable
data class FormViewError(
    var h: String? = null,
    var offset: Int = 0,
    var er: Int = 0): CollectionType()
