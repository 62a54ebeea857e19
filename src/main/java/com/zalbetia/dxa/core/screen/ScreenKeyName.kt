/*
 * Activities opt in by implementing this and returning their own key.
 */
package com.zalbetia.dxa.core.screen

/** An activity implementing this is tracked under [key] instead of its extracted name. */
interface ScreenKeyName {
    val key: String
}
