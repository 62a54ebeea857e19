package com.zalbetia.dxa.core.observers

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AbsListView
import android.widget.GridView
import android.widget.ListView
import android.widget.ScrollView
import androidx.core.view.descendants
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager
import com.zalbetia.dxa.common.entity.TouchEvent
import com.zalbetia.dxa.common.enums.CollectionDataType
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.core.ext.isScrollableView
import com.zalbetia.dxa.core.ext.toTouchEvent
import java.util.WeakHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.zip
import kotlinx.coroutines.launch

/**
 * Utility class for detecting scroll events in various types of scrollable views.
 *
 * This class provides functionality to detect and track scroll events in different types of views
 * including `ListView`, `GridView`, `RecyclerView`, `ScrollView`, `NestedScrollView` and `ViewPager`.
 * It uses callbackFlow to collect scroll events and combine them with touch events to produce
 * final touch event objects that can be processed by the library.
 *
 */
internal class ScrollableItemsListener {

    // Last touch [action] event received from the screen.
    var lastTouchEvent: TouchEvent? = null
    /**
     * SupervisorJob keeps one failing detection flow from cancelling the others. Listeners are
     * registered on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * replay = 1 hands the latest scroll event to late subscribers until resetScrolls clears it.
     */
    internal val mutableScrollEvents = MutableSharedFlow<TouchEvent>(replay = 1)

    /**
     * Scroll touch events detected on the observed views.
     */
    val onScrollSharedFlow: SharedFlow<TouchEvent> = mutableScrollEvents
    /**
     * Per-screen jobs, which may contain nulls for views that were not observed.
     */
    internal val scrollJobs = mutableMapOf<Long, List<Job?>>()

    // Track detection per concrete view with a single Job per view instance
    private val observedViewJobs = WeakHashMap<View, Job>()
    // Associate each observed view with the screenId for lifecycle cleanup
    private val viewScreenIds = WeakHashMap<View, Long>()

    /**
     * Enables scroll detection for all views in the activity's view hierarchy.
     *
     * @param activity The activity containing the views to monitor
     * @param enterScreenId The ID of the screen entering the foreground
     */
    fun enable(activity: Activity, enterScreenId: Long) {
        // Main.immediate runs this at once when called on the main thread, which view access
        // requires.
        CoroutineScope(Dispatchers.Main.immediate).launch {
            val rootView = activity.window.decorView as? ViewGroup ?: return@launch
            // descendants is lazy; toList walks the whole tree now. Entries are null for views
            // that are not scrollable or are already observed, so such a view stays under the
            // screen it was first observed for.
            scrollJobs[enterScreenId] = rootView.descendants.map { view -> observeIfNeeded(view, enterScreenId) }.toList()
        }
    }

    /**
     * Disables scroll detection for the specified screen.
     *
     * @param quitScreenId The ID of the screen quitting the foreground
     */
    fun disable(quitScreenId: Long) {
        scrollJobs[quitScreenId]?.forEach { it?.cancel() }
        scrollJobs.remove(quitScreenId)
        // Nested RecyclerViews observed later are not in scrollJobs, so the views still mapped to
        // this screen are cancelled here too. Removing through the iterator avoids a
        // ConcurrentModificationException.
        val iterator = viewScreenIds.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (entry.value != quitScreenId) continue
            observedViewJobs.remove(entry.key)?.cancel()
            iterator.remove()
        }
    }

    /**
     * Detects scrolls in `ListView` or `GridView` and returns touch
     * metadata to be sent to the library.
     *
     */
    private fun detectAbsListViewScroll(view: AbsListView): Job {
        val initialOffsetY = view.computeVerticalScrollOffset(view.firstVisiblePosition)
        DXALogger.default.log("♻️ ScrollableItemsListener::detectScroll for AbsListView ${view.safeTag()} initialOffsetY $initialOffsetY")
        // zip pairs scroll samples and touch events one for one in arrival order; extra items on
        // one side wait until the other side catches up.
        return callbackFlow<ScrollData> {
            // The app's own scroll listener, if the list has one, still gets every call.
            val appListener = view.ownScrollListener()
            val listener = object : AbsListView.OnScrollListener {

                override fun onScrollStateChanged(v: AbsListView?, s: Int) {
                    appListener?.onScrollStateChanged(v, s)
                }

                override fun onScroll(v: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                    appListener?.onScroll(v, firstVisibleItem, visibleItemCount, totalItemCount)
                    val verticalPosition = view.computeVerticalScrollOffset(firstVisibleItem)
                    // Horizontal distance is always 0 for AbsListView. Samples at offset 0 (the
                    // very top) are dropped by the filter below.
                    val scrollData = ScrollData(0, verticalPosition, System.currentTimeMillis(), 1)
                    DXALogger.default.log("♻️ ScrollableItemsListener::detectScroll sID ${view.id} scrollData $scrollData")
                    // trySend does not suspend, so it can be called from the UI callback; it fails
                    // instead of waiting when the buffer is full.
                    trySend(scrollData)
                }

            }
            // AbsListView keeps a single scroll listener, so this one stands in for the app's.
            view.setOnScrollListener(listener)
            awaitClose {
                // runCatching keeps teardown errors from escaping during cancellation. The app's
                // listener is put back, unless the app has set another one since.
                runCatching { if ((view.ownScrollListener() ?: listener) === listener) view.setOnScrollListener(appListener) }
            }
        }.filterNot { it.horizontalDistance == 0 && it.verticalDistance == 0 }.onEach { absListViewScrollData ->
            DXALogger.default.log(
                """
                    ♻️ ScrollableItemsListener::detectScroll for AbsListView
                    offsetX ${absListViewScrollData.horizontalDistance}
                    offsetY ${absListViewScrollData.verticalDistance}"""
                )
            }.zip(view.viewTouchFlow(0, initialOffsetY)) { scrollData, touchEvent ->
                scrollData to touchEvent
            }.map { touch ->
                touch.toTouchEvent(view)
            }.onEach { touchEvent -> mutableScrollEvents.emit(touchEvent) }
            .launchIn(scope)
    }

    /**
     * Detects scrolls from a [View] and returns touch metadata to be sent to the library.
     */
    private fun detectViewScroll(view: View): Job {
        val initialOffsetX = view.scrollX
        val initialOffsetY = view.scrollY
        DXALogger.default.log("♻️ ScrollableItemsListener::detectScroll for View ${view.safeTag()} initialOffsetX $initialOffsetX initialOffsetY $initialOffsetY ")
        return callbackFlow<ScrollData> {
            // The app's own scroll change listener, if the view has one, still gets every call.
            val appListener = view.listenerInfoField("mOnScrollChangeListener") as? View.OnScrollChangeListener
            val listener = View.OnScrollChangeListener { v, horizontalOffset, verticalOffset, oldHorizontalOffset, oldVerticalOffset ->
                appListener?.onScrollChange(v, horizontalOffset, verticalOffset, oldHorizontalOffset, oldVerticalOffset)
                check(isClosedForSend.not()) { return@OnScrollChangeListener }

                trySend(
                    ScrollData(
                        horizontalOffset,
                        verticalOffset,
                        System.currentTimeMillis(),
                    ),
                )
                DXALogger.default.log(
                    """
                ♻️ ScrollableItemsListener::detectScroll for View
                horizontalOffset $horizontalOffset
                verticalOffset $verticalOffset
                view hash ${view.hashCode()}""".trimIndent(),
                )
            }

            // Callers pass only ScrollView or NestedScrollView here. Any other type would leave
            // the block without awaitClose, which callbackFlow reports as an error.
            when (view) {
                is ScrollView -> {
                    view.setOnScrollChangeListener(listener)
                    awaitClose {
                        // The app's listener is put back, unless the app has set another one since.
                        // It is typed View.OnScrollChangeListener, so the call resolves to the View
                        // overload rather than NestedScrollView's own setOnScrollChangeListener,
                        // whose parameter is NestedScrollView.OnScrollChangeListener.
                        runCatching { if ((view.listenerInfoField("mOnScrollChangeListener") ?: listener) === listener) view.setOnScrollChangeListener(appListener) }
                    }
                }

                is NestedScrollView -> {
                    view.setOnScrollChangeListener(listener)
                    awaitClose {
                        runCatching { if ((view.listenerInfoField("mOnScrollChangeListener") ?: listener) === listener) view.setOnScrollChangeListener(appListener) }
                    }
                }
            }
        }
            .zip(view.viewTouchFlow(initialOffsetX, initialOffsetY)) { scrollData, ev ->
                scrollData to ev
            }
            .map { it.toTouchEvent(view) }
            .onEach {
                    touchEvent: TouchEvent ->
                mutableScrollEvents.emit(touchEvent)
            }
            .launchIn(scope)
    }

    // Orientation of the RecyclerView's layout manager, vertical when it is unknown.
    private fun RecyclerView.getOrientation(): Int {
        // GridLayoutManager is a LinearLayoutManager, and both branches read the same orientation.
        // A missing or custom layout manager counts as vertical.
        val orientation = when (val layoutManager = this.layoutManager) {
            is GridLayoutManager -> layoutManager.orientation
            is LinearLayoutManager -> layoutManager.orientation
            is StaggeredGridLayoutManager -> layoutManager.orientation
            else -> RecyclerView.VERTICAL
        }
        DXALogger.default.log(
            "♻️ ScrollableItemsListener::getOrientation RecyclerView ${safeTag()} getOrientation $orientation",
        )
        return orientation
    }

    // Horizontal RecyclerViews and every ViewPager scroll horizontally.
    internal fun isHorizontalScroll(view: View): Boolean = when (view) {
        is RecyclerView -> view.getOrientation() == RecyclerView.HORIZONTAL
        is ViewPager -> true
        else -> false
    }

    /**
     * Detects scrolls from a [RecyclerView] and returns touch metadata to be sent to the library.
     */
    private fun detectRecyclerViewScroll(view: RecyclerView): Job {
        val initialOffsetX = view.computeHorizontalScrollOffset()
        val initialOffsetY = view.computeVerticalScrollOffset()
        DXALogger.default.log("♻️ ScrollableItemsListener::detectScroll for RecyclerView ${view.safeTag()} initialOffsetX $initialOffsetX initialOffsetY $initialOffsetY ")
        view.createIdIfNeeded()
        // Observe the nested RecyclerViews once this RecyclerView has been laid out
        val viewTreeObserver = view.viewTreeObserver
        // Nested RecyclerViews exist only after layout. The listener removes itself at the end, so
        // the initial scan runs once.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Screen id this RecyclerView is observed for, -1 if unknown
                val screenId = viewScreenIds[view] ?: -1L

                // Observe descendants that are RecyclerViews
                var count = 0
                view.descendants.forEach {
                    if (it is RecyclerView) {
                        observeIfNeeded(it, screenId)
                        count++
                    }
                }
                DXALogger.default.log("♻️ ScrollableItemsListener::detectScroll nested RecyclerViews attached=$count")

                // Keep a reference to the attach listener to unregister on detach
                val childAttachListener = object : RecyclerView.OnChildAttachStateChangeListener {
                    // Rows bound after the first layout are not seen by the scan above, so they
                    // are checked here. observeIfNeeded skips views that already have a job.
                    override fun onChildViewAttachedToWindow(child: View) {
                        // If the child itself is a RecyclerView, observe it
                        if (child is RecyclerView) {
                            observeIfNeeded(child, screenId)
                            return
                        }
                        // If it's a ViewGroup, search its descendants for RecyclerViews
                        if (child is ViewGroup) {
                            child.descendants.forEach {
                                if (it is RecyclerView) {
                                    observeIfNeeded(it, screenId)
                                }
                            }
                        }
                    }
                    // Nested jobs are cancelled by the detach listener that observeIfNeeded adds
                    // to each nested view.
                    override fun onChildViewDetachedFromWindow(child: View) {}
                }
                view.addOnChildAttachStateChangeListener(childAttachListener)

                // Unregister when this RecyclerView detaches from window
                view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {}
                    override fun onViewDetachedFromWindow(v: View) {
                        runCatching { view.removeOnChildAttachStateChangeListener(childAttachListener) }
                        v.removeOnAttachStateChangeListener(this)
                    }
                })
                // The observer captured above can be replaced once the view is re-attached, and
                // removing a listener from a dead observer throws, so check first.
                if (viewTreeObserver.isAlive) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })

        return callbackFlow<ScrollData> {
            val listener = object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Only finger drags are reported; settling after a fling and programmatic
                    // scrolls are skipped. The touch stream below keeps only TOUCH_MOVE, so zip
                    // pairs drag samples with move events.
                    if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        val recyclerViewScrollData = ScrollData(
                            recyclerView.computeHorizontalScrollOffset(),
                            recyclerView.computeVerticalScrollOffset(),
                            System.currentTimeMillis(),
                        )
                        DXALogger.default.log(
                            "♻️ ScrollableItemsListener::detectScroll RecyclerView sID ${view.id} scrollOffset $recyclerViewScrollData ",
                        )
                        trySend(recyclerViewScrollData)
                    }
                }
            }
            view.addOnScrollListener(listener)
            // Removing only this listener leaves other scroll listeners on the RecyclerView in
            // place.
            awaitClose { view.removeOnScrollListener(listener) }
        }.zip(
            other =
            view.viewTouchFlow(initialOffsetX, initialOffsetY).filter { it.action == CollectionDataType.TOUCH_MOVE.value },
        ) { recyclerViewScrollData, viewTouchEvent ->
            recyclerViewScrollData to viewTouchEvent
        }.map { it.toTouchEvent(view) }
            .onEach { touchEvent -> DXALogger.default.log(touchEvent.toString()) }
            .onEach { mutableScrollEvents.emit(it) }
            .launchIn(scope)
    }

    /**
     * Detects scrolls from a [ViewPager] (aka [androidx.viewpager.widget.ViewPager]).
     * Combines the page scroll offsets with the dragging state and zips them with the pager's touch events.
     */
    private fun detectViewPagerScroll(pager: ViewPager): Job {
        DXALogger.default.log("♻️ ScrollableItemsListener::detectScroll for ViewPager ${pager.safeTag()} ")
        return callbackFlow<ScrollData> {
            val pageChange = object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    // Only horizontal distance is known for a pager; vertical is always 0. Zero
                    // offsets are dropped below.
                    val scrollData = ScrollData(positionOffsetPixels, 0, System.currentTimeMillis(), 2)
                    DXALogger.default.log("♻️ ScrollableItemsListener::detectScroll sID ${pager.id} scrollData $scrollData")
                    trySend(scrollData)
                }
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageSelected(position: Int) {}
            }
            pager.addOnPageChangeListener(pageChange)
            awaitClose { pager.removeOnPageChangeListener(pageChange) }
        }.filterNot { it.horizontalDistance == 0 && it.verticalDistance == 0 }.combine(
            callbackFlow<Int> {
                // This listener feeds state changes only. combine emits nothing until the first
                // state, and then pairs each offset with the latest state.
                val listener = object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                    override fun onPageScrollStateChanged(state: Int) {
                        DXALogger.default.log("♻️ ScrollableItemsListener::detectScroll sID ${pager.id} state $state")
                        trySend(state)
                    }
                    override fun onPageSelected(position: Int) {}
                }
                pager.addOnPageChangeListener(listener)
                awaitClose { pager.removeOnPageChangeListener(listener) }
            },
        ) { scrollData: ScrollData, scrollState: Int ->
            scrollData to scrollState
        }
            // A state change pairs the last offset again, which is dropped; only offsets that come
            // while the user drags go on (not those of the settling after a drag).
            .distinctUntilChanged { old, new -> old.first === new.first }
            .filter { it.second == ViewPager.SCROLL_STATE_DRAGGING }.map { it.first }.onEach { scrollData ->
            DXALogger.default.log(
                """
                ♻️ ScrollableItemsListener::detectScroll for ViewPager
                offsetX ${scrollData.horizontalDistance}
                """.trimIndent(),
            )
        }.zip(pager.viewTouchFlow(0, 0)) { viewScrollData, viewTouchEvent ->
            viewScrollData to viewTouchEvent
        }
            .map { it.toTouchEvent(pager) }
            .onEach { mutableScrollEvents.emit(it) }
            .launchIn(scope)
    }

    /**
     * Emits the touch events received by the view, carrying the initial scroll offsets.
     */
    private fun View.viewTouchFlow(initialOffsetX: Int, initialOffsetY: Int): Flow<TouchEvent> = callbackFlow {
        val currentView = this@viewTouchFlow
        // Orientation is read once when collection starts; a later change of layout manager is not
        // picked up.
        val horizontal = isHorizontalScroll(currentView)
        // The app's own touch listener, if the view has one, still gets every touch.
        val appListener = currentView.listenerInfoField("mOnTouchListener") as? View.OnTouchListener
        val listener = View.OnTouchListener { v, event ->
            trySend(
                event.toTouchEvent(
                    initialOffsetX.toFloat(),
                    initialOffsetY.toFloat(),
                    isScroll = true,
                    isHorizontal = horizontal,
                ),
            )
            // Without an app listener, returning false leaves the touch unconsumed, so the view
            // still handles it and keeps scrolling; with one, the app's answer decides.
            appListener?.onTouch(v, event) ?: false
        }
        // A view holds a single OnTouchListener, so this one stands in for the app's, and closing
        // the flow puts the app's back, unless the app has set another one since.
        currentView.setOnTouchListener(listener)
        awaitClose {
            runCatching { if ((currentView.listenerInfoField("mOnTouchListener") ?: listener) === listener) currentView.setOnTouchListener(appListener) }
        }
    }

    /**
     * Stores the last down event received from the screen.
     *
     * @param event The [MotionEvent] received from the screen
     */
    fun onDownEventReceived(event: MotionEvent) {
        // A down event has not scrolled yet, so both offsets start at 0.
        lastTouchEvent = event.toTouchEvent(
            0F,
            0F,
            isScroll = true,
        )
    }

    /**
     * Resets the replay cache of scroll events flow.
     *
     * This method is used to clear the cached scroll events.
     */
    fun resetScrolls() {
        // After the reset, new subscribers do not receive the last scroll of a previous screen.
        mutableScrollEvents.resetReplayCache()
    }

    /**
     * Observes a scrollable view if it hasn't been observed yet.
     *
     * @param view The view to observe for scroll events
     * @param screenId The ID of the screen containing the view
     * @return The detection job or null if the view is not scrollable or already observed
     */
    internal fun observeIfNeeded(view: View, screenId: Long): Job? {
        // Only consider known scrollable types or those that are considered scrollable by the library
        if (!view.isScrollableView()) return null
        // Already observed? No-op
        if (observedViewJobs.containsKey(view)) return null

        // Ensure id for tracing/debugging
        view.createIdIfNeeded()

        // GridView and ListView share the AbsListView path. Any other type returns null without
        // being tracked.
        val job = when (view) {
            is GridView -> detectAbsListViewScroll(view)
            is ListView -> detectAbsListViewScroll(view)
            is ScrollView, is NestedScrollView -> detectViewScroll(view)
            is RecyclerView -> detectRecyclerViewScroll(view)
            is ViewPager -> detectViewPagerScroll(view)
            else -> return null
        }

        // Track ownership so we can cancel when the view is detached
        observedViewJobs[view] = job
        // disable uses this mapping to cancel the views of the quitting screen.
        viewScreenIds[view] = screenId

        // Register an attach-state listener to auto-cancel when detached
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
            }

            override fun onViewDetachedFromWindow(v: View) {
                // Cancelling the job closes its callbackFlow, and awaitClose then unregisters the
                // listeners. A re-attached view is observed again only by a later enable or nested
                // scan.
                observedViewJobs.remove(v)?.cancel()
                viewScreenIds.remove(v)
                // Removed so the listener does not outlive this single detach.
                v.removeOnAttachStateChangeListener(this)
            }
        })
        return job
    }

    /**
     * Coordinates and action come from the touch, offsets and timestamp from the scroll sample.
     * scrollId is the view id, which createIdIfNeeded guarantees is set.
     */
    private fun Pair<ScrollData, TouchEvent>.toTouchEvent(view: View): TouchEvent {
        return TouchEvent(
            x = second.x,
            y = second.y,
            offsetX = first.horizontalDistance,
            offsetY = first.verticalDistance,
            clickForce = second.clickForce,
            scrollId = view.id,
            parentScrollId = view.findParentScrollableView()?.id,
            action = second.action,
            eventTimeInMillis = first.timestamp,
            offset = second.offset,
            isScroll = true,
            isHorizontal = second.isHorizontal,
        )
    }

    /**
     * Finds the parent scrollable view of a given view.
     *
     * Traverses upward through the view hierarchy until it finds a parent view that is
     * considered scrollable according to the library's criteria.
     *
     * @return The parent view that is scrollable, or null if no scrollable parent is found
     */
    internal fun View.findParentScrollableView(): View? {
        // Starts at the parent, so the view itself is never returned. The walk stops at the first
        // non-ViewGroup parent at the top of the hierarchy.
        var currentParent = parent
        while (currentParent is ViewGroup) {
            if (currentParent.isScrollableView()) {
                DXALogger.default.log("♻️ ScrollableItemsListener::detectScroll sID $id parentView ${currentParent.safeTag()}")
                return currentParent
            }
            currentParent = currentParent.parent
        }
        return null
    }

    companion object {
        /**
         * Ensures that a view has a valid ID, creating one if necessary.
         *
         * This method is useful for debugging and tracking purposes, as it ensures that each
         * view can be uniquely identified.
         *
         */
        private fun View.createIdIfNeeded() {
            if (id == View.NO_ID) {
                // generateViewId returns ids that do not clash with resource-generated ids.
                id = View.generateViewId()
                DXALogger.default.log(
                    "♻️ ScrollableItemsListener::createIdIfNeeded view ${safeTag()} created id $id",
                )
            }
        }

        /**
         * Computes the vertical scroll offset for an [AbsListView] (such as [android.widget.GridView] or
         * [ListView]) relative to the first visible position.
         *
         * This function adapts its calculation depending on whether smooth scrolling or discrete/fling
         * scrolling is enabled in the view. It takes into account item heights and scrollbar state to
         * return an approximate position for the view's scroll area.
         *
         * @param view The [AbsListView] for which the scroll offset is calculated (such as GridView,
         * ListView).
         * @param firstVisiblePosition The adapter position of the first visible item.
         * @return The computed vertical scroll offset relative to the beginning of the view's
         * data set.
         */
        internal fun AbsListView.computeVerticalScrollOffset(firstVisiblePosition: Int): Int {
            val childCount = childCount
            // Returns 0 for an empty list or a negative position.
            if (firstVisiblePosition < 0 || childCount <= 0) return 0

            return if (isSmoothScrollbarEnabled) {
                // Approximate vertical scroll position when using SMOOTH_SCROLLBAR.
                val child = getChildAt(0)
                val childTop = child.top
                val childHeight = child.height
                if (childHeight > 0) {
                    // Each item height ≈ childHeight
                    // Scroll position = position * itemHeight - top offset of first child
                    val scrollY = (scrollY / height.toFloat()) * adapter.count * 100
                    // Clamped so a partly overscrolled first child never yields a negative offset.
                    return maxOf(
                        firstVisiblePosition * 100 - childTop * 100 / childHeight + scrollY.toInt(),
                        0,
                    )
                }
                // 0 when the first child has not been measured yet (height 0).
                0
            } else {
                // Approximate vertical scroll position when using FLING_SCROLLBAR.
                val count = adapter.count
                // For example, count 50, 10 children and first 20 give index 25, then 25 / 50 * 10
                // + 20 = 25. At the end (first 40) the index is 50, giving 10 + 40 = 50.
                val index = when {
                    firstVisiblePosition == 0 -> 0
                    firstVisiblePosition + childCount == count -> count
                    else -> childCount / 2 + firstVisiblePosition
                }
                ((index.toFloat() / count * childCount) + firstVisiblePosition).toInt()
            }
        }

        /**
         * The listener a [View] keeps in its listener info under [name] ("mOnTouchListener",
         * "mOnScrollChangeListener"), for which the framework has no getter; null when none is set
         * or it can't be read.
         */
        internal fun View.listenerInfoField(name: String): Any? = runCatching {
            val info = View::class.java.getDeclaredField("mListenerInfo").apply { isAccessible = true }.get(this)
            info?.let { it.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(it) }
        }.getOrNull()

        /**
         * The single scroll listener an [AbsListView] holds, for which it has no getter; null when
         * none is set or it can't be read.
         */
        internal fun AbsListView.ownScrollListener(): AbsListView.OnScrollListener? = runCatching {
            AbsListView::class.java.getDeclaredField("mOnScrollListener").apply { isAccessible = true }.get(this) as? AbsListView.OnScrollListener
        }.getOrNull()

        /**
         * Safely returns a unique string identifier for debugging or logging a [View].
         *
         * The string includes the simple class name and the identity hash code (in hex) of the object,
         * and if the view has a valid id, it also includes that id.
         *
         * @return A string representing the view's class, identity hash, and view id (if available).
         */
        internal fun View.safeTag(): String = buildString {
            // identityHashCode ignores any hashCode override, so two distinct views never share a
            // tag by equality.
            append("${this@safeTag::class.java.simpleName}@${Integer.toHexString(System.identityHashCode(this@safeTag))}")
            if (id != View.NO_ID) append("#$id")
        }
    }
}
