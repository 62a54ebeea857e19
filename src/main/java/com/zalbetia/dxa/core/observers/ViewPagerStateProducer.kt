package com.zalbetia.dxa.core.observers

import androidx.viewpager.widget.ViewPager
import com.zalbetia.dxa.common.log.DXALogger
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/**
 * Creates a producer for [ViewPager] scroll state changes.
 */
internal class ViewPagerStateProducer(
    private val pager: ViewPager
) {

    /**
     * Suspend function that will be called when the producer's flow is subscribed. This will set up a state listener
     * to get state changes until the [producerScope] is closed.
     *
     * @param producerScope The producer scope to retrieve state change data from
     */
    suspend fun produce(producerScope: ProducerScope<Int>) {
        // The callback sends Int scroll states into the producer scope.
        val stateCallback = ViewPagerStateCallback(pager, producerScope)

        // Listeners are added alongside others on the pager, so this one must be removed by the
        // same instance.
        pager.addOnPageChangeListener(stateCallback)
        producerScope.awaitClose {
            DXALogger.default.log("♻️ ScrollableItemsListener::awaitClose called!")
            // Without this removal the pager keeps the callback and its closed scope after the
            // subscription ends.
            pager.removeOnPageChangeListener(stateCallback)
        }
    }
}
