/*
 * Turns fragment lifecycle callbacks into screen tracking in three steps. onFragmentStarted
 * creates a Screen in state ON_START under parentId, registers it as pre-resumed in
 * screenInfoDataSource and remembers it in startedScreens. onFragmentResumed finds that Screen
 * again, then either starts fragmentScreenTracking with its id or, for an untrackable fragment,
 * removes the pre-resumed entry, and afterwards forgets it. onFragmentPaused ends tracking for
 * trackable fragments. A resume therefore needs a prior start, or it is logged and ignored, and
 * every callback returns at once while the SDK is not running.
 */
package com.zalbetia.dxa.core.observers

import android.content.Context
import android.view.ViewGroup
import androidx.core.view.descendants
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.zalbetia.dxa.common.internal.models.Screen
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.core.DXASdkCore
import com.zalbetia.dxa.core.screen.FragmentScreenTracking
import com.zalbetia.dxa.data.datasource.impl.screen.ScreenMemoryDataSource
import java.lang.ref.WeakReference

/**
 * Observes android fragment lifecycle and listen on events
 *
 * @property parentId - id set as parent of the started fragment [Screen]s
 * @property appContext - readonly application context
 * @property fragmentScreenTracking - fragment [Screen] tracking
 * @property screenInfoDataSource - [Screen]s data storage service
 * @property coreSdk - provides whether the SDK is running
 */
@Suppress("unused")
internal class FragmentLifecycleListener(
    private val parentId: Long,
    private val appContext: Context,
    private val fragmentScreenTracking: FragmentScreenTracking,
    private val screenInfoDataSource: ScreenMemoryDataSource,
    private val coreSdk: DXASdkCore,
) : FragmentManager.FragmentLifecycleCallbacks() {

    /**
     * Holds screens between start and resume; the keys are WeakReferences, whose equality is by
     * reference, so lookups scan the entries instead of indexing by fragment.
     */
    private val startedScreens = mutableMapOf<WeakReference<Fragment>, Screen>()

    /**
     * A fragment is trackable when it belongs to the app's package and its view holds no view pager
     */
    private fun Fragment.isTrackable(): Boolean {
        // The string has the form "class com.example.app.ui.HomeFragment".
        val fragmentClassName = javaClass.toString()
        // Drops everything after the last dot: package "com.example.app" becomes "com.example.",
        // so any class under "com.example" passes the check below.
        val packageName = appContext.packageName.replaceAfterLast(".", "")
        if (!fragmentClassName.contains(packageName)) {
            return false
        }

        // A fragment with no view, or whose root view is not a ViewGroup, counts as trackable.
        val group = view as? ViewGroup ?: return true

        // descendants walks the whole subtree, and the list is built once so both checks scan the
        // same views; fragments hosting a ViewPager or ViewPager2 are not tracked themselves.
        return group.descendants.toList().run {
            none { it is ViewPager } && none { it is ViewPager2 }
        }
    }

    override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
        if (coreSdk.running.not()) return

        // The time is taken before the view-tree walk in isTrackable, so that walk does not delay
        // the recorded end time.
        val time = System.currentTimeMillis()
        if (f.isTrackable()) {
            DXALogger.default.log("♻️ FragmentLifecycleListener -> onFragmentPaused method called. ${f.javaClass.simpleName} for activity ${f.activity?.javaClass?.simpleName}")
            fragmentScreenTracking.end(f, endTime = time)
        }
        super.onFragmentPaused(fm, f)
    }

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        if (coreSdk.running.not()) return

        val time = System.currentTimeMillis()
        // Matches each stored fragment by hash code; the copy keeps the id and start time, with
        // the state moved to ON_RESUME and marked pre-resumed.
        val startedScreen = startedScreens
            .firstNotNullOfOrNull { (weakKey, screen) -> if ((weakKey.get()?.hashCode() ?: 0) == f.hashCode()) screen else null }
            ?.copy(
                state = Lifecycle.Event.ON_RESUME,
                isPreResumed = true,
            )

        // Without a prior start, nothing is tracked and super is not called.
        if (startedScreen == null) {
            DXALogger.default.log("♻️ FragmentLifecycleListener -> onFragmentResumed method called. ${f.javaClass.simpleName} for activity ${f.activity?.javaClass?.simpleName} not found started fragment. current: $startedScreens")
            return
        }

        super.onFragmentResumed(fm, f)

        if (f.isTrackable()) {
            DXALogger.default.log("♻️ FragmentLifecycleListener -> onFragmentResumed method called. ${f.javaClass.simpleName} for activity ${f.activity?.javaClass?.simpleName} pre-resumed: $startedScreen")
            // Passing the id from onFragmentStarted links the tracked screen to the pre-resumed
            // entry registered there.
            fragmentScreenTracking.start(f, time, startedScreen.id)
        } else {
            // An untracked fragment's screen never ends, so its pre-resumed entry goes now.
            screenInfoDataSource.removePreResumedScreen(startedScreen)
        }
        // Removing the entry means a second resume without a new start is logged and ignored.
        startedScreens.remove(startedScreens.keys.first { it.get() == f })
    }

    override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
        if (coreSdk.running.not()) return

        super.onFragmentStarted(fm, f)

        // nanoTime serves as the screen id, while wall-clock time becomes its start time.
        val id = System.nanoTime()
        val time = System.currentTimeMillis()
        val screen = Screen(
            id = id,
            name = f.javaClass.simpleName,
            parent = parentId,
            state = Lifecycle.Event.ON_START,
            startTime = time,
        )
        // The pre-resumed entry stays under parentId until resume either starts tracking with it
        // or removes it.
        screenInfoDataSource.addScreenToPreResumedScreens(parentId, screen)
        startedScreens[WeakReference(f)] = screen

        DXALogger.default.log("♻️ FragmentLifecycleListener -> onFragmentStarted method called. ${f.javaClass.simpleName} for activity ${f.activity?.javaClass?.simpleName} pre-resumed: $screen")
    }
}
