package com.zalbetia.dxa.core.observers

import androidx.viewpager.widget.ViewPager
import com.zalbetia.dxa.common.log.DXALogger
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/**
 * Creates a producer for [ViewPager] page changes.
 */
internal class ViewPagerPageProducer(
    private val pager: ViewPager
) {

    /**
     * Suspend function that will be called when the producer's flow is subscribed. This will set up a page listener
     * to get page changes until the [producerScope] is closed.
     *
     * @param producerScope The producer scope to retrieve page change data from
     */
    suspend fun produce(producerScope: ProducerScope<ScrollData>) {
        val pageCallback = ViewPagerPageCallback(pager, producerScope)

        // Page change listeners are added alongside any others, so this exact instance must be the
        // one removed when the scope closes.
        pager.addOnPageChangeListener(pageCallback)
        producerScope.awaitClose {
            DXALogger.default.log("♻️ ScrollableItemsListener::awaitClose called!")
            // Removal only matches the same instance that was added.
            pager.removeOnPageChangeListener(pageCallback)
        }
    }
}
