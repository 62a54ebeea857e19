/*
 * Extensions for Android views: touch helpers that send one MotionEvent action, or each action in
 * doOnTouch, to a callback; flattening of a view tree; string labels for a view's layout or
 * form-widget kind, taken from enum values; screen position; focus callbacks; and a callback after
 * the next layout pass. A View holds only one OnTouchListener, so each touch helper replaces any
 * listener set before it. If two helpers are called on the same view, only the last one works.
 * Every touch listener here returns true and calls performClick on ACTION_UP, so click listeners
 * still run.
 */
package com.zalbetia.dxa.common.extensions

import android.graphics.Point
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TableLayout
import android.widget.TextView
import androidx.core.view.children
import com.zalbetia.dxa.common.enums.FormElementType
import com.zalbetia.dxa.common.enums.FormWidgetsElementType
import com.zalbetia.dxa.common.enums.LayoutType

/**
 * Only ACTION_CANCEL reaches the callback. The system sends it when the gesture is taken away from
 * this view, for example when a parent intercepts it.
 */
fun View.doOnActionCancel(action: (event: MotionEvent) -> Unit) {
    this.setOnTouchListener(object : View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    //accept
                }
                MotionEvent.ACTION_MOVE -> {
                    //accept
                }
                MotionEvent.ACTION_UP -> {
                    // Because the listener consumes the event, the view's own onTouchEvent never
                    // runs. performClick stands in for the click it would have produced.
                    view.performClick()
                }
                MotionEvent.ACTION_CANCEL -> {
                    action.invoke(event)
                }
                MotionEvent.ACTION_OUTSIDE -> {
                    //accept
                }
                MotionEvent.ACTION_POINTER_DOWN -> {
                    //accept
                }
                MotionEvent.ACTION_POINTER_UP -> {
                    //accept
                }
            }
            // Returning true on ACTION_DOWN makes this view the target of the gesture, so the
            // later MOVE, UP and CANCEL events come back to this listener. It also skips the
            // built-in pressed-state and click handling.
            return true
        }
    })
}

/**
 * The callback runs once per gesture, on the first finger only. Later fingers arrive as
 * ACTION_POINTER_DOWN and are ignored here.
 */
fun View.doOnActionDown(action: (event: MotionEvent) -> Unit) {
    this.setOnTouchListener(object : View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    action.invoke(event)
                }
                MotionEvent.ACTION_MOVE -> {
                    //accept
                }
                MotionEvent.ACTION_UP -> {
                    view.performClick()
                }
                MotionEvent.ACTION_CANCEL -> {
                    //accept
                }
                MotionEvent.ACTION_OUTSIDE -> {
                    //accept
                }
                MotionEvent.ACTION_POINTER_DOWN -> {
                    //accept
                }
                MotionEvent.ACTION_POINTER_UP -> {
                    //accept
                }
            }
            return true
        }
    })
}

/**
 * ACTION_MOVE events can arrive many times per gesture and may batch several positions. The
 * callback gets each event as it comes.
 */
fun View.doOnActionMove(action: (event: MotionEvent) -> Unit) {
    this.setOnTouchListener(object : View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    //accept
                }
                MotionEvent.ACTION_MOVE -> {
                    action.invoke(event)
                }
                MotionEvent.ACTION_UP -> {
                    view.performClick()
                }
                MotionEvent.ACTION_CANCEL -> {
                    //accept
                }
                MotionEvent.ACTION_OUTSIDE -> {
                    //accept
                }
                MotionEvent.ACTION_POINTER_DOWN -> {
                    //accept
                }
                MotionEvent.ACTION_POINTER_UP -> {
                    //accept
                }
            }
            return true
        }
    })
}

/**
 * The system delivers ACTION_OUTSIDE only to windows that asked to watch outside touches.
 * Otherwise this callback never fires.
 */
fun View.doOnActionOutside(action: (event: MotionEvent) -> Unit) {
    this.setOnTouchListener(object : View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    //accept
                }
                MotionEvent.ACTION_MOVE -> {
                    //accept
                }
                MotionEvent.ACTION_UP -> {
                    view.performClick()
                }
                MotionEvent.ACTION_CANCEL -> {
                    //accept
                }
                MotionEvent.ACTION_OUTSIDE -> {
                    action.invoke(event)
                }
                MotionEvent.ACTION_POINTER_DOWN -> {
                    //accept
                }
                MotionEvent.ACTION_POINTER_UP -> {
                    //accept
                }
            }
            return true
        }
    })
}

/**
 * The callback fires for the second and later fingers. The finger that changed is given by
 * event.actionIndex.
 */
fun View.doOnActionPointerDown(action: (event: MotionEvent) -> Unit) {
    this.setOnTouchListener(object : View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    //accept
                }
                MotionEvent.ACTION_MOVE -> {
                    //accept
                }
                MotionEvent.ACTION_UP -> {
                    view.performClick()
                }
                MotionEvent.ACTION_CANCEL -> {
                    //accept
                }
                MotionEvent.ACTION_OUTSIDE -> {
                    //accept
                }
                MotionEvent.ACTION_POINTER_DOWN -> {
                    action.invoke(event)
                }
                MotionEvent.ACTION_POINTER_UP -> {
                    //accept
                }
            }
            return true
        }
    })
}

/**
 * The callback fires when a finger other than the last one lifts. The last finger arrives as
 * ACTION_UP instead.
 */
fun View.doOnActionPointerUp(action: (event: MotionEvent) -> Unit) {
    this.setOnTouchListener(object : View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    //accept
                }
                MotionEvent.ACTION_MOVE -> {
                    //accept
                }
                MotionEvent.ACTION_UP -> {
                    view.performClick()
                }
                MotionEvent.ACTION_CANCEL -> {
                    //accept
                }
                MotionEvent.ACTION_OUTSIDE -> {
                    //accept
                }
                MotionEvent.ACTION_POINTER_DOWN -> {
                    //accept
                }
                MotionEvent.ACTION_POINTER_UP -> {
                    action.invoke(event)
                }
            }
            return true
        }
    })
}

fun View.doOnActionUp(action: (event: MotionEvent) -> Unit) {
    this.setOnTouchListener(object : View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    //accept
                }
                MotionEvent.ACTION_MOVE -> {
                    //accept
                }
                MotionEvent.ACTION_UP -> {
                    // performClick runs before the callback, so click listeners see the release
                    // first.
                    view.performClick()
                    action.invoke(event)
                }
                MotionEvent.ACTION_CANCEL -> {
                    //accept
                }
                MotionEvent.ACTION_OUTSIDE -> {
                    //accept
                }
                MotionEvent.ACTION_POINTER_DOWN -> {
                    //accept
                }
                MotionEvent.ACTION_POINTER_UP -> {
                    //accept
                }
            }
            return true
        }
    })
}

/**
 * Handles all seven actions in one listener, and every callback defaults to a no-op. Use this when
 * several actions are needed, since chaining the single-action helpers leaves only the last one
 * active. ACTION_UP still calls performClick before onActionUp.
 */
fun View.doOnTouch(
    onActionDown: (event: MotionEvent) -> Unit = {},
    onActionUp: (event: MotionEvent) -> Unit = {},
    onActionMove: (event: MotionEvent) -> Unit = {},
    onActionCancel: (event: MotionEvent) -> Unit = {},
    onActionOutside: (event: MotionEvent) -> Unit = {},
    onActionPointerDown: (event: MotionEvent) -> Unit = {},
    onActionPointerUp: (event: MotionEvent) -> Unit = {},
) {
    this.setOnTouchListener(object : View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    onActionDown.invoke(event)
                }
                MotionEvent.ACTION_MOVE -> {
                    onActionMove.invoke(event)
                }
                MotionEvent.ACTION_UP -> {
                    view.performClick()
                    onActionUp.invoke(event)
                }
                MotionEvent.ACTION_CANCEL -> {
                    onActionCancel.invoke(event)
                }
                MotionEvent.ACTION_OUTSIDE -> {
                    onActionOutside.invoke(event)
                }
                MotionEvent.ACTION_POINTER_DOWN -> {
                    onActionPointerDown.invoke(event)
                }
                MotionEvent.ACTION_POINTER_UP -> {
                    onActionPointerUp.invoke(event)
                }
            }
            return true
        }
    })
}


/**
 * Returns the whole subtree in depth-first post-order: each child's subtree comes first and the
 * group itself comes last. For example, a LinearLayout holding a TextView and a FrameLayout with
 * an ImageView gives [TextView, ImageView, FrameLayout, LinearLayout]. A non-group view or an
 * empty group gives a list with just itself. The recursion is as deep as the tree.
 */
fun View.getAllViews(): List<View> {
    return if (this !is ViewGroup || this.childCount == 0)
        listOf(this)
    else
        this.children.toList()
            .flatMap { it.getAllViews() } + this
}

/**
 * The order of checks matters. TableLayout extends LinearLayout, so it is tested first; otherwise
 * tables would be labelled linear. Subclasses match their base class, so a ScrollView, which
 * extends FrameLayout, gets the frame label.
 */
fun View.getLayoutType(): String {
    return if (this is RelativeLayout) LayoutType.RELATIVE.value
    else if (this is TableLayout) LayoutType.TABLE.value
    else if (this is LinearLayout) LayoutType.LINEAR.value
    else if (this is FrameLayout) LayoutType.FRAME.value
    else if (this is GridLayout) LayoutType.GRID.value
    else LayoutType.OTHER.value
}

/**
 * Wraps the member getLocationOnScreen(IntArray), which fills x and y of the view's top-left
 * corner in screen pixels. The result is returned as a Point instead.
 */
fun View.getLocationOnScreen(): Point {
    val viewLocation = IntArray(2)
    this.getLocationOnScreen(viewLocation)
    return Point(viewLocation[0], viewLocation[1])
}

/**
 * Classifies by substring of the lowercased simple class name, not by type checks. Subclasses such
 * as AppCompatEditText match by name alone. When a name contains more than one value, the earlier
 * branch wins. A null simpleName, as for anonymous classes, becomes an empty string through
 * orEmpty.
 */
fun View.hasFormElementType(): String {

    // Kotlin's lowercase() uses the root locale, so the result does not depend on the device
    // language. The enum values must be lowercase to ever match.
    this::class.simpleName?.lowercase().orEmpty().let {
        return if (it.contains(FormWidgetsElementType.EDIT_TEXT.value)) {
            FormElementType.TEXT.value
        } else if (it.contains(FormWidgetsElementType.SWITCH_COMPAT.value)) {
            FormElementType.SWITCH.value
        } else if (it.contains(FormWidgetsElementType.SWITCH.value)) {
            FormElementType.SWITCH.value
        } else if (it.contains(FormWidgetsElementType.CHECKBOX.value)) {
            FormElementType.CHECKBOX.value
        } else if (it.contains(FormWidgetsElementType.RADIO_GROUP.value)) {
            FormElementType.RADIO_GROUP.value
        } else if (it.contains(FormWidgetsElementType.RADIO_BUTTON.value)) {
            FormElementType.RADIO_BUTTON.value
        } else if (it.contains(FormWidgetsElementType.SEEK_BAR.value)) {
            FormElementType.SEEK_BAR.value
        } else if (it.contains(FormWidgetsElementType.DATE_PICKER.value)) {
            FormElementType.DATE_PICKER.value
        } else if (it.contains(FormWidgetsElementType.SPINNER.value)) {
            FormElementType.SPINNER.value
        } else if (it.contains(FormWidgetsElementType.PROGRESS_BAR.value)) {
            FormElementType.PROGRESS_BAR.value
        } else {
            return FormElementType.OTHER.value
        }
    }
}

/**
 * Returns true for TextView and every subclass, so EditText, Button and CheckBox also count.
 */
fun View.hasTextViewWidget(): Boolean {
    if (this is TextView) return true
    return false
}

/**
 * Checks the same five layout classes, subclasses included, as getLayoutType. So this is true
 * exactly when getLayoutType does not return the OTHER value.
 */
fun View.isScreen(): Boolean {
    if (this is RelativeLayout) return true
    else if (this is LinearLayout) return true
    else if (this is TableLayout) return true
    else if (this is FrameLayout) return true
    else if (this is GridLayout) return true
    return false
}

/**
 * The View argument of the listener is dropped, and only the focus flag is passed on. Setting this
 * replaces any earlier focus listener on the view.
 */
fun View.onFocusChange(hasFocus: (hasFocus: Boolean) -> Unit) =
    this.setOnFocusChangeListener { v, focus -> hasFocus(focus) }

fun View.waitForLayout(f: () -> Unit) {
    // The observer taken here is used only for registration. Removal has to go through the view's
    // current observer, as the comment below explains.
    val vto = viewTreeObserver
    vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // f runs on the first global layout after registration, even if the view was already
            // laid out. The listener is then removed, so f runs once per call to waitForLayout.
            f()
            // The captured observer can be dead by now (a detached view's observer is merged into
            // the window's when the view is attached), so the listener is removed from the view's
            // current observer. If f throws, the removal is skipped and the listener stays.
            viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    })
}
