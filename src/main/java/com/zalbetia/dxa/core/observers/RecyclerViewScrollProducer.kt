package com.zalbetia.dxa.core.observers

import androidx.recyclerview.widget.RecyclerView
import com.zalbetia.dxa.common.log.DXALogger
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/**
 * Creates a producer for [RecyclerView].
 *
 * The producer created adds a scroll callback to the [recyclerView], which reports to the producer scope, and
 * removes it once the producer is closed.
 *
 * @param recyclerView The view to be scrolled
 */
internal class RecyclerViewScrollProducer(
    private val recyclerView: RecyclerView
) {

    /**
     * Suspend function that will be called when the producer's flow is subscribed. This will set up a scroll listener
     * to get scroll changes until the [producerScope] is closed.
     *
     * @param producerScope The producer scope to retrieve scroll data from
     */
    suspend fun produce(producerScope: ProducerScope<ScrollData>) {
        // The callback holds the producer scope, so it has to be removed on close or the
        // RecyclerView keeps it alive.
        val scrollListener = RecyclerViewScrollCallback(
            recyclerView = recyclerView,
            producerScope = producerScope
        )

        // Scroll listeners are added alongside others, not replaced, so each subscription adds one
        // more until removed.
        recyclerView.addOnScrollListener(scrollListener)
        // awaitClose keeps produce suspended until the scope is closed or cancelled, and only then
        // runs this block.
        producerScope.awaitClose {
            DXALogger.default.log("♻️ ScrollableItemsListener::awaitClose called!")
            // Removal goes by the instance given, so it must be the listener added above.
            recyclerView.removeOnScrollListener(scrollListener)
        }
    }
}
