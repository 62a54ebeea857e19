package com.zalbetia.dxa.core.observers

import android.widget.AbsListView
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/**
 * Creates a producer for scrolling views that can be represented using an [AbsListView], like a ListView or GridView.
 *
 * The producer created sets a scroll callback on the view provided, which reports to the [listener] and the
 * producer scope, and removes it once the producer is closed.
 *
 * @param view The view to be scrolled
 * @param listener The listener the scroll callback reports to
 */
internal class AbsListViewScrollProducer(
    private val view: AbsListView,
    private val listener: ScrollableItemsListener
) {

    /**
     * Suspend function that will be called when the producer's flow is subscribed. This will set up a scroll listener
     * to get scroll changes until the [producerScope] is closed.
     *
     * @param producerScope The producer scope to retrieve scroll data from
     */
    suspend fun produce(producerScope: ProducerScope<ScrollData>) {
        val onScrollListener = AbsListViewScrollCallback(
            listener = listener,
            absListView = view,
            producerScope = producerScope
        )

        // An AbsListView keeps a single scroll listener, so this replaces any listener already
        // set, including one from another producer.
        view.setOnScrollListener(onScrollListener)
        // awaitClose keeps produce suspended until the scope is closed or cancelled, and only then
        // runs this block.
        producerScope.awaitClose {
            // Setting null removes the callback, so the view no longer refers to the listener
            // or the closed scope.
            view.setOnScrollListener(null)
        }
    }
}
