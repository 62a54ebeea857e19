package com.zalbetia.dxa.core.observers

import android.view.MotionEvent
import android.view.View
import com.zalbetia.dxa.common.entity.TouchEvent
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.core.ext.toTouchEvent
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/**
 * Creates a producer of touch events for the view provided, using a [View.OnTouchListener].
 *
 * On a move, the last touch stored inside the [ScrollableItemsListener] is published with the initial offsets and
 * cleared, and the new touch is sent to the producer scope. On an up, the touch is published directly.
 *
 * @param view The view whose touches are listened to
 * @param listener The listener that receives the touch events
 *
 * @see [TouchEvent]
 */
internal class ViewTouchProducer(
    private val view: View,
    private val listener: ScrollableItemsListener,
    private val initialOffsetX: Int,
    private val initialOffsetY: Int,
) {

    /**
     * Suspend function that will be called when the producer's flow is subscribed. This will set up a touch listener
     * to get touch changes until the [producerScope] is closed.
     *
     * @param producerScope The producer scope to retrieve touch events from
     */
    suspend fun produce(producerScope: ProducerScope<TouchEvent>) {
        // A touch event is built for every action, but only ACTION_UP and ACTION_MOVE are
        // forwarded below.
        val touchListener = View.OnTouchListener { _, motionEvent ->
            val touchEvent = motionEvent.toTouchEvent(
                distanceX = 0f,
                distanceY = 0f,
                scrollId = view.id,
                parentScrollId = with(listener) { view.findParentScrollableView() }?.id,
                isScroll = true,
                isHorizontal = listener.isHorizontalScroll(view)
            )

            DXALogger.default.log("♻️ ScrollableItemsListener::detectScroll sID ${view.id} touchEvent $touchEvent initialOffsetX $initialOffsetX initialOffsetY $initialOffsetY ")
            // Any action other than up or move is logged and then dropped.
            when (motionEvent.action) {
                MotionEvent.ACTION_UP -> {
                    // An up is emitted straight to the listener's flow, not to the producer scope.
                    // tryEmit does not suspend and its result is ignored.
                    listener.mutableScrollEvents.tryEmit(touchEvent)
                }

                MotionEvent.ACTION_MOVE -> {
                    // On a move, the stored last touch is emitted once, stamped with this
                    // producer's initial offsets.
                    listener.lastTouchEvent?.let { previousTouch ->
                        listener.mutableScrollEvents.tryEmit(
                            previousTouch.copy(
                                offsetX = initialOffsetX,
                                offsetY = initialOffsetY
                            )
                        )
                    }
                    // The stored touch is cleared even when it was null, so the same touch is
                    // never emitted twice.
                    listener.lastTouchEvent = null
                    // The move itself goes to the producer scope. A value the channel cannot take
                    // is dropped.
                    producerScope.trySend(touchEvent)
                }
            }

            // Returning false leaves the touch unconsumed, so the view still handles it and keeps
            // scrolling.
            false
        }

        // A view has a single touch listener, so this replaces any listener already set.
        view.setOnTouchListener(touchListener)
        producerScope.awaitClose {
            DXALogger.default.log("♻️ ScrollableItemsListener::awaitClose called!")
            view.setOnTouchListener(null)
        }
    }
}
