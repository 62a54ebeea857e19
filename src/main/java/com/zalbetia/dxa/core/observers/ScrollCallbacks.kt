/*
 * Adapts the scroll listeners of RecyclerView, AbsListView and ViewPager into channel sends. The
 * offset callbacks send ScrollData tagged by scrollType (0 for RecyclerView, 1 for a list, 2 for
 * pager offsets), while the pager state callback sends raw state ints. Every send uses trySend,
 * which does not suspend the UI callback: when the channel is full or closed, the sample is
 * dropped and the result is ignored.
 */
package com.zalbetia.dxa.core.observers

import android.widget.AbsListView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import kotlinx.coroutines.channels.ProducerScope

/** Sends a RecyclerView's offsets while a finger drags it. */
internal class RecyclerViewScrollCallback(
    private val recyclerView: RecyclerView,
    private val producerScope: ProducerScope<ScrollData>,
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Only drags send offsets; callbacks that arrive while settling after a fling, or while
        // idle, are dropped.
        if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_DRAGGING) return
        producerScope.trySend(
            ScrollData(this.recyclerView.computeHorizontalScrollOffset(), this.recyclerView.computeVerticalScrollOffset(), System.currentTimeMillis())
        )
    }
}

/** Sends a list's vertical offset as it scrolls. */
internal class AbsListViewScrollCallback(
    private val listener: ScrollableItemsListener,
    private val absListView: AbsListView,
    private val producerScope: ProducerScope<ScrollData>,
) : AbsListView.OnScrollListener {
    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {}

    override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        val offset = with(ScrollableItemsListener) { absListView.computeVerticalScrollOffset(firstVisibleItem) }
        // No scroll-state filter applies here, so every onScroll call sends a sample.
        producerScope.trySend(ScrollData(0, offset, System.currentTimeMillis(), 1))
    }
}

/** Sends a pager's horizontal page offset. */
internal class ViewPagerPageCallback(
    private val pager: ViewPager,
    private val producerScope: ProducerScope<ScrollData>,
) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // positionOffsetPixels counts from the current page's left edge, so it restarts near 0 at
        // each new page.
        producerScope.trySend(ScrollData(positionOffsetPixels, 0, System.currentTimeMillis(), 2))
    }
}

/** Sends a pager's scroll states. */
internal class ViewPagerStateCallback(
    private val pager: ViewPager,
    private val producerScope: ProducerScope<Int>,
) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageScrollStateChanged(state: Int) {
        producerScope.trySend(state)
    }
}
