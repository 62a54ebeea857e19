/*
 * Checks two View extensions under Robolectric: getLayoutType's mapping of a layout to a
 * LayoutType value, and waitForLayout's callback, which must run only once for a view that joins a
 * window after the callback was set.
 */
package com.zalbetia.dxa.common.extensions

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.LinearLayout
import android.widget.TableLayout
import com.zalbetia.dxa.common.enums.LayoutType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ViewExtensionsTest {
    /** TableLayout is a LinearLayout, so it must be told apart first. */
    @Test
    fun tableLayoutIsReportedAsTable() {
        // The application context is enough here, since the layouts are only created and asked for
        // their type and are never attached or measured.
        val context = RuntimeEnvironment.getApplication()
        assertEquals(LayoutType.TABLE.value, TableLayout(context).getLayoutType())
        assertEquals(LayoutType.LINEAR.value, LinearLayout(context).getLayoutType())
    }

    /** A view's listener set before it is attached runs once, though the view's first observer is then merged away. */
    @Test
    fun waitForLayoutRunsOnceOnAViewAttachedLater() {
        // setup() drives the activity to the resumed state, so setContentView below attaches the
        // view to a live window, the step the pending listener has to survive.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = View(activity)
        var runs = 0
        view.waitForLayout { runs++ }
        activity.setContentView(view)
        // Three dispatches on the observer the view has after attaching: a listener that stayed
        // registered would bring runs to 3, not 1.
        repeat(3) { view.viewTreeObserver.dispatchOnGlobalLayout() }
        assertEquals(1, runs)
    }
}
