package com.zalbetia.dxa.core.observers

import android.view.View
import com.zalbetia.dxa.common.log.DXALogger
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/**
 * Creates a producer for scrolling views.
 * The producer created will listen for scroll changes within the view provided and output a [ScrollData]
 * containing the current scroll position at the time a scroll event was performed.
 *
 * @param view The view to be scrolled
 */
internal class ViewScrollProducer(
    private val view: View
) {

    /**
     * Suspend function that will be called when the producer flow is called and subscribed. This will set up scroll
     * listeners to get scroll changes until the [producerScope] is closed.
     *
     * @param producerScope The producer scope to retrieve scroll data from
     */
    suspend fun produce(producerScope: ProducerScope<ScrollData>) {
        // The callback's own scroll arguments are ignored, so the position sent is whatever
        // view.scrollX and view.scrollY hold when the callback runs.
        val scrollChangeListener = View.OnScrollChangeListener { _, _, _, _, _ ->
            val scrollData = ScrollData(view.scrollX, view.scrollY, System.currentTimeMillis())
            DXALogger.default.log("♻️ ScrollableItemsListener::detectScroll sID ${view.id} scrollData $scrollData")
            // trySend does not suspend inside the view callback, and its result is ignored, so a
            // value the channel cannot accept is dropped.
            producerScope.trySend(scrollData)
        }

        // A view holds one scroll change listener, so this replaces any listener set before.
        view.setOnScrollChangeListener(scrollChangeListener)
        producerScope.awaitClose {
            DXALogger.default.log("♻️ ScrollableItemsListener::awaitClose called!")
            // Clearing the listener on close stops the view from holding on to the closed producer
            // scope.
            view.setOnScrollChangeListener(null)
        }
    }
}
