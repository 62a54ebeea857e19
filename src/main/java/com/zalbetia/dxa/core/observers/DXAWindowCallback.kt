/*
 * Wraps a Window.Callback so that window events can be observed on their way to it. Each override
 * writes one log line through DXALogger.default, then calls the same method on the wrapped
 * callback with the same arguments and returns its result unchanged. The wrapper never consumes,
 * alters or blocks an event itself, so whatever the wrapped callback decides is what the window
 * sees. The only state is the wrapped callback, fixed at construction. The class is abstract and
 * its overrides stay open, so a subclass can override a method and call super to keep the logging
 * and forwarding.
 */
package com.zalbetia.dxa.core.observers

import android.annotation.SuppressLint
import android.view.ActionMode
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.SearchEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import com.zalbetia.dxa.common.log.DXALogger

/**
 * Class that wraps application-provided or system-provided {@link [android.view.Window.Callback]} instances that represent a view tree or application content.
 * Allows to intercept any events of that activity.
 */
internal abstract class DXAWindowCallback : Window.Callback {

    /**
     * Set once in the constructor and never replaced, so every forwarded call for the lifetime of
     * this wrapper goes to the same callback.
     */
    private val delegate: Window.Callback

    /**
     * Accepts local window callback
     * @param localCallback local window callback to forward calls and intercept events
     */
    constructor(localCallback: Window.Callback) : super() {
        // Stores the callback without calling any of its methods; nothing is forwarded until the
        // window invokes one of the overrides.
        this.delegate = localCallback
    }

    /**
     * Implentation of [Window.Callback.onSearchRequested]
     */
    override fun onSearchRequested(): Boolean {
        // The log line is written before forwarding, so it appears even when the wrapped callback
        // throws.
        DXALogger.default.log("🪟 DxaWindowCallback -> onSearchRequested")
        // The Boolean comes straight from the wrapped callback; the wrapper adds no search
        // handling of its own.
        return delegate.onSearchRequested()
    }

    /**
     * Implentation of [Window.Callback.onWindowStartingActionMode]
     */
    @SuppressLint("NewApi")
    override fun onWindowStartingActionMode(callback: ActionMode.Callback?): ActionMode? {
        DXALogger.default.log("🪟 DxaWindowCallback -> onWindowStartingActionMode")
        // The returned ActionMode, possibly null, comes from the wrapped callback; a null result
        // lets the window fall back to its standard action mode.
        return delegate.onWindowStartingActionMode(callback)
    }

    /**
     * Logs the same message as the no-argument overload, so the log does not show which of the two
     * was called.
     */
    override fun onSearchRequested(searchEvent: SearchEvent?): Boolean {
        DXALogger.default.log("🪟 DxaWindowCallback -> onSearchRequested")
        // The SearchEvent, possibly null, is passed on exactly as received.
        return delegate.onSearchRequested(searchEvent)
    }

    /**
     * Implentation of [Window.Callback.onWindowStartingActionMode]
     */
    override fun onWindowStartingActionMode(callback: ActionMode.Callback?, type: Int): ActionMode? {
        // Logged with the same text as the single-argument overload; the type value does not
        // appear in the message.
        DXALogger.default.log("🪟 DxaWindowCallback -> onWindowStartingActionMode")
        // The type argument is forwarded unchanged, so the wrapped callback decides how each kind
        // of action mode is started.
        return delegate.onWindowStartingActionMode(callback, type)
    }

    /**
     * Implentation of [Window.Callback.dispatchGenericMotionEvent]
     */
    @SuppressLint("NewApi")
    override fun dispatchGenericMotionEvent(event: MotionEvent): Boolean {
        DXALogger.default.log("🪟 DxaWindowCallback -> dispatchGenericMotionEvent")
        // The wrapped callback's answer tells the window whether the event was consumed, so
        // unhandled events keep propagating as they would without the wrapper.
        return delegate.dispatchGenericMotionEvent(event)
    }

    /**
     * Implentation of [Window.Callback.dispatchKeyEvent]
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only the method name is logged, not the key code or action.
        DXALogger.default.log("🪟 DxaWindowCallback -> dispatchKeyEvent")
        return delegate.dispatchKeyEvent(event)
    }

    /**
     * Implentation of [Window.Callback.dispatchKeyShortcutEvent]
     */
    @SuppressLint("NewApi")
    override fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean {
        DXALogger.default.log("🪟 DxaWindowCallback -> dispatchKeyShortcutEvent")
        return delegate.dispatchKeyShortcutEvent(event)
    }

    /**
     * Implentation of [Window.Callback.dispatchPopulateAccessibilityEvent]
     */
    override fun dispatchPopulateAccessibilityEvent(event: AccessibilityEvent): Boolean {
        DXALogger.default.log("🪟 DxaWindowCallback -> dispatchPopulateAccessibilityEvent")
        return delegate.dispatchPopulateAccessibilityEvent(event)
    }

    /**
     * Implentation of [Window.Callback.dispatchTouchEvent]
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // The event itself is appended, so each line carries the MotionEvent's string form with
        // its action and coordinates; this runs for every touch event of a gesture.
        DXALogger.default.log("🪟 DxaWindowCallback -> dispatchTouchEvent " + event)
        return delegate.dispatchTouchEvent(event)
    }

    /**
     * Implentation of [Window.Callback.dispatchTrackballEvent]
     */
    override fun dispatchTrackballEvent(event: MotionEvent): Boolean {
        DXALogger.default.log("🪟 DxaWindowCallback -> dispatchTrackballEvent")
        return delegate.dispatchTrackballEvent(event)
    }

    /**
     * Implentation of [Window.Callback.onActionModeFinished]
     */
    @SuppressLint("NewApi")
    override fun onActionModeFinished(mode: ActionMode?) {
        DXALogger.default.log("🪟 DxaWindowCallback -> onActionModeFinished")
        // A notification only: there is no result to pass back.
        delegate.onActionModeFinished(mode)
    }

    /**
     * Implentation of [Window.Callback.onActionModeStarted]
     */
    @SuppressLint("NewApi")
    override fun onActionModeStarted(mode: ActionMode?) {
        DXALogger.default.log("🪟 DxaWindowCallback -> onActionModeStarted")
        delegate.onActionModeStarted(mode)
    }

    /**
     * Implentation of [Window.Callback.onAttachedToWindow]
     */
    override fun onAttachedToWindow() {
        DXALogger.default.log("🪟 DxaWindowCallback -> onAttachedToWindow")
        delegate.onAttachedToWindow()
    }

    /**
     * Implentation of [Window.Callback.onContentChanged]
     */
    override fun onContentChanged() {
        DXALogger.default.log("🪟 DxaWindowCallback -> onContentChanged")
        delegate.onContentChanged()
    }

    /**
     * Implentation of [Window.Callback.onCreatePanelMenu]
     */
    override fun onCreatePanelMenu(featureId: Int, menu: Menu): Boolean {
        DXALogger.default.log("🪟 DxaWindowCallback -> onCreatePanelMenu")
        // The wrapped callback's false keeps the panel from being shown, and that answer is
        // returned untouched.
        return delegate.onCreatePanelMenu(featureId, menu)
    }

    /**
     * Implentation of [Window.Callback.onCreatePanelView]
     */
    override fun onCreatePanelView(featureId: Int): View? {
        DXALogger.default.log("🪟 DxaWindowCallback -> onCreatePanelView")
        // A null view from the wrapped callback leaves the default panel behaviour in place.
        return delegate.onCreatePanelView(featureId)
    }

    /**
     * Implentation of [Window.Callback.onDetachedFromWindow]
     */
    override fun onDetachedFromWindow() {
        DXALogger.default.log("🪟 DxaWindowCallback -> onDetachedFromWindow")
        delegate.onDetachedFromWindow()
    }

    /**
     * Implentation of [Window.Callback.onMenuItemSelected]
     */
    override fun onMenuItemSelected(featureId: Int, item: MenuItem): Boolean {
        DXALogger.default.log("🪟 DxaWindowCallback -> onMenuItemSelected")
        // Whether the item selection counts as handled is decided entirely by the wrapped
        // callback.
        return delegate.onMenuItemSelected(featureId, item)
    }

    /**
     * Implentation of [Window.Callback.onMenuOpened]
     */
    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean {
        DXALogger.default.log("🪟 DxaWindowCallback -> onMenuOpened")
        return delegate.onMenuOpened(featureId, menu)
    }

    /**
     * Implentation of [Window.Callback.onPanelClosed]
     */
    @Suppress("DEPRECATION")
    override fun onPanelClosed(featureId: Int, menu: Menu) {
        // The annotation only silences compiler warnings; behaviour is the same log-and-forward as
        // the other overrides.
        DXALogger.default.log("🪟 DxaWindowCallback -> onPanelClosed")
        delegate.onPanelClosed(featureId, menu)
    }

    /**
     * Implentation of [Window.Callback.onPreparePanel]
     */
    @Suppress("DEPRECATION")
    override fun onPreparePanel(featureId: Int, view: View?, menu: Menu): Boolean {
        // The view may be null and is forwarded as null.
        DXALogger.default.log("🪟 DxaWindowCallback -> onPreparePanel")
        return delegate.onPreparePanel(featureId, view, menu)
    }

    /**
     * Implentation of [Window.Callback.onWindowAttributesChanged]
     */
    override fun onWindowAttributesChanged(attrs: WindowManager.LayoutParams?) {
        // Null attributes are forwarded as null.
        DXALogger.default.log("🪟 DxaWindowCallback -> onWindowAttributesChanged")
        delegate.onWindowAttributesChanged(attrs)
    }

    /**
     * Implentation of [Window.Callback.onWindowFocusChanged]
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // The hasFocus value is forwarded but is not part of the log message.
        DXALogger.default.log("🪟 DxaWindowCallback -> onWindowFocusChanged")
        delegate.onWindowFocusChanged(hasFocus)
    }

}
