/*
 * Holds coroutine contexts for UI, background and I/O work; each constructor argument replaces a
 * standard dispatcher.
 */
package com.zalbetia.dxa.common.internal.logic

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

class DXADispatchers constructor(
    val ui: CoroutineContext = Dispatchers.Main,
    val background: CoroutineContext = Dispatchers.Default,
    val io: CoroutineContext = Dispatchers.IO,
)
