/*
 * Serializable CollectionType record; offset is fixed at construction, while h, su and igEr stay
 * mutable.
 */
package com.zalbetia.dxa.common.entity

import kotlinx.serialization.Serializable

@Serializable
data class FormView(
    var h: String? = null,
    val offset: Int = 0,
    var su: Int = 0,
    var igEr: Int = 0): CollectionType()
