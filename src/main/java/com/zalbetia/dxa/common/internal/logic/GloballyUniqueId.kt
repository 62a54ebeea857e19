/*
 * Builds an uppercase random identifier from a dashless UUID's 32 hex characters plus its first
 * two, giving 34 characters.
 */
package com.zalbetia.dxa.common.internal.logic

import java.util.Locale
import java.util.UUID

object GloballyUniqueId {
    fun get(): String {
        val id = UUID.randomUUID().toString().replace("-", "").uppercase(Locale.ROOT)
        return id + id.substring(0, 2)
    }
}
