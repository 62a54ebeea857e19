/*
 * Attaches or detaches one listener on all eight transitions of a window, and swaps the window's
 * callback in and out. The previous callback is kept in a store keyed by screen id.
 * enableWindowCallback must run before disableWindowCallback for the same id, or there is nothing
 * to restore.
 */
package com.zalbetia.dxa.common.extensions

import android.view.Window
import com.zalbetia.dxa.common.internal.adapters.DXATransitionListenerAdapter
import com.zalbetia.dxa.common.internal.logic.WindowCallbacksStore

/**
 * Null transitions are skipped, and the same listener instance must be passed to
 * removeTransitionListeners to detach it.
 */
internal fun Window.addTransitionListeners(listener: DXATransitionListenerAdapter) {
	this.enterTransition?.addListener(listener)
	this.exitTransition?.addListener(listener)
	this.reenterTransition?.addListener(listener)
	this.returnTransition?.addListener(listener)
	this.sharedElementEnterTransition?.addListener(listener)
	this.sharedElementExitTransition?.addListener(listener)
	this.sharedElementReenterTransition?.addListener(listener)
	this.sharedElementReturnTransition?.addListener(listener)
}

/**
 * Restores the saved callback if one exists and then clears the entry either way, so a second call
 * leaves the current callback in place.
 */
internal fun Window.disableWindowCallback(screenId: Long, windowCallbacksStore: WindowCallbacksStore) {
	windowCallbacksStore.get(screenId)?.let { this.callback = it }
	windowCallbacksStore.clear(screenId)
}

/**
 * Saves the current callback before replacing it, so disableWindowCallback can put it back.
 */
internal fun Window.enableWindowCallback(screenId: Long, windowCallback: Window.Callback, windowCallbacksStore: WindowCallbacksStore) {
	windowCallbacksStore.put(screenId, this.callback)
	this.callback = windowCallback
}

internal fun Window.removeTransitionListeners(listener: DXATransitionListenerAdapter) {
	this.enterTransition?.removeListener(listener)
	this.exitTransition?.removeListener(listener)
	this.reenterTransition?.removeListener(listener)
	this.returnTransition?.removeListener(listener)
	this.sharedElementEnterTransition?.removeListener(listener)
	this.sharedElementExitTransition?.removeListener(listener)
	this.sharedElementReenterTransition?.removeListener(listener)
	this.sharedElementReturnTransition?.removeListener(listener)
}
