package com.zalbetia.dxa.core.flows

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Holds the shared flows for screenshot and scroll values.
 * Each flow replays its latest value to new collectors.
 */
internal class SharedFlowsStore {
    /**
     * With no collectors, emit never suspends and the newest value replaces the replayed one.
     */
    val screenshotsMutableSharedFlow = MutableSharedFlow<Long>(replay = 1)
    val scrollsMutableSharedFlow = MutableSharedFlow<Long>(replay = 1)
}
