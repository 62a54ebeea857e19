/*
 * Defines the one-method contract that the bridge emitters implement.
 */
package com.zalbetia.dxa.core.bridge.emitter

internal interface EventEmitter<PAYLOAD> {
    fun emit(payload: PAYLOAD)
}
