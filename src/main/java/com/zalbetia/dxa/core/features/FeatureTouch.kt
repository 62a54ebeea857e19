/*
 * Records touch and scroll gestures on a screen and persists each accepted event in the
 * background. enable and disable install or remove a window callback per screen, and the installed
 * TouchWindowCallback is given this instance. onTouchEvent then routes each event by action
 * (begin, move, end) and by whether it is a scroll. Plain touches go to the per-screen touch
 * store, while scroll events go to the scroll store and, when spaced widely enough, to the sample
 * store; scroll ends and gesture starts also update per-screen attention records. The mutable
 * scrollId field carries the scroll id from the latest scroll move or end into later calls, and an
 * unfinished gesture is closed with a synthetic end before a new one starts or the stores are
 * cleared.
 */
package com.zalbetia.dxa.core.features

import android.view.GestureDetector
import android.view.Window
import com.zalbetia.dxa.common.entity.Attention
import com.zalbetia.dxa.common.entity.TouchEvent
import com.zalbetia.dxa.common.enums.CollectionDataType
import com.zalbetia.dxa.common.extensions.disableWindowCallback
import com.zalbetia.dxa.common.extensions.enableWindowCallback
import com.zalbetia.dxa.common.extensions.screenHeight
import com.zalbetia.dxa.common.internal.logic.WindowCallbacksStore
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.core.DXASdkCore
import com.zalbetia.dxa.core.event.BasicTouchEvent
import com.zalbetia.dxa.core.event.SampleScrollEventsStore
import com.zalbetia.dxa.core.event.ScrollAttentionsStore
import com.zalbetia.dxa.core.event.ScrollEventsStore
import com.zalbetia.dxa.data.datasource.impl.screen.ScreenMemoryDataSource
import com.zalbetia.dxa.data.datasource.impl.session.SessionMemoryDataSource
import com.zalbetia.dxa.data.repository.CollectionRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs

internal class FeatureTouch(
	internal val sdk: DXASdkCore,
	private val scope: CoroutineScope,
	private val touchEvents: TouchEventsStore,
	private val scrollAttentions: ScrollAttentionsStore,
	private val scrollEvents: ScrollEventsStore,
	private val sampleScrollEvents: SampleScrollEventsStore,
	private val windowCallbacks: WindowCallbacksStore,
	internal val gestureDetector: GestureDetector,
	internal val sessionDataSource: SessionMemoryDataSource,
	internal val collectionRepository: CollectionRepository,
	internal val screenMemoryDataSource: ScreenMemoryDataSource
) {
	private fun updateAttention(
		touchEvent: TouchEvent,
		screenId: Long,
		scrollId: Long,
		isScrollOnResume: Boolean
	) {
		// Only the newest attention for the screen and the newest TOUCH_BEGIN across all scroll
		// events are considered.
		val lastScrollAttention = scrollAttentions[screenId].lastOrNull()
		val touchBeginEvent = scrollEvents.getAll().findLast { it.action == CollectionDataType.TOUCH_BEGIN.value }

		if (lastScrollAttention != null && touchBeginEvent != null) {
			// The previous attention's fT becomes the absolute gap between the begin time and its
			// old fT value; for example, fT 1000 with a begin at 1800 gives 800.
			lastScrollAttention.fT =
				abs(touchBeginEvent.eventTimeInMillis - lastScrollAttention.fT)
		}

		// Used for the scroll offset
		val scrollOffsetY = scrollEvents.getLastVerticalOffsetY(scrollId)
		val screenHeight = sdk.appContext.screenHeight
		// A resumed scroll is timed from the screen record's startTime, or 0 when no record exists
		// for the screen.
		val startTime = if (isScrollOnResume) {
			screenMemoryDataSource.get(screenId)?.startTime ?: 0L
		} else {
			// The time of the current touch
			touchEvent.eventTimeInMillis
		}

		// A resumed scroll still at offset 0 is never flagged as horizontal, whatever its
		// direction.
		val isHorizontal = if (scrollOffsetY == 0 && isScrollOnResume) {
			false
		} else {
			touchEvent.isHorizontal
		}

		// A new attention is appended, so the previous one keeps the fT set above.
		scrollAttentions.put(screenId, Attention(scrollOffsetY, screenHeight, startTime, isHorizontal))
	}

	/**
	 * Open gestures are closed with a synthetic end before their stores are dropped, so the
	 * persisted stream still ends each gesture. Touches are cleared only for this screen, but both
	 * scroll stores are cleared entirely.
	 */
	fun clearTouches(screenId: Long) {
		val touchEvents = touchEvents.get(screenId)

		if (isUpEventMissing(touchEvents, screenId)) {
			addMissingUpEvent(touchEvents, screenId)
		}

		this.touchEvents.clear(screenId)

		val scrollEvents = scrollEvents.getAll()

		if (isUpEventMissing(scrollEvents, screenId)) {
			addMissingUpEvent(scrollEvents, screenId)
		}

		this.scrollEvents.clear()
		this.sampleScrollEvents.clear()
	}

	fun disable(screenId: Long, screenName: String, window: Window) {
		DXALogger.default.log("\uD83C\uDFAF FeatureTouch::disable screenId $screenId screenName $screenName")

		window.disableWindowCallback(screenId, windowCallbacks)
	}

	/**
	 * Adds the TouchWindowCallback to the given window.
	 */
	fun enable(screenId: Long, screenName: String, window: Window) {
		DXALogger.default.log("\uD83C\uDFAF FeatureTouch::enable screenId $screenId screenName $screenName")

		// The current callback is captured before the wrapper replaces it, and the wrapper
		// receives it.
		val originalWindowCallback = window.callback
		val touchWindowCallback = TouchWindowCallback(this, originalWindowCallback)
		window.enableWindowCallback(screenId, touchWindowCallback, windowCallbacks)
	}

	fun onTouchEvent(screenId: Long, touchEvent: TouchEvent) {
		DXALogger.default.log("\uD83C\uDFAF FeatureTouch::onTouchEvent screenId $screenId touchEvent $touchEvent")

		when (touchEvent.action) {
			CollectionDataType.TOUCH_BEGIN.value -> {
				// Before a new scroll begins, any scroll gesture still lacking an end is closed
				// first.
				if (touchEvent.isScroll) {
					val events = scrollEvents.getAll()

					if (isUpEventMissing(events, screenId)) {
						addMissingUpEvent(events, screenId)
					}

					// scrollId here is the value left by the previous move or end. If that scroll
					// has history, the begin inherits its last offset on the touch's own axis, and
					// the other axis is zero.
					when (scrollEvents[scrollId].isEmpty()) {
						true -> scrollEvents.put(screenId, touchEvent)
						false -> {
							val offsetX = if (touchEvent.isHorizontal) scrollEvents.getLastHorizontalOffsetX(scrollId) else 0
							val offsetY = if (touchEvent.isHorizontal) 0 else scrollEvents.getLastVerticalOffsetY(scrollId)
							val event = touchEvent.copy(offsetX = offsetX, offsetY = offsetY)
							scrollEvents.put(screenId, event)
						}
					}
				} else {
					val events = scrollEvents.getAll()

					if (isNewTouchEvent(touchEvent, events)) {
						val touchEvents = touchEvents.get(screenId)

						if (isUpEventMissing(touchEvents, screenId)) {
							addMissingUpEvent(touchEvents, screenId)
						}

						this.touchEvents.put(screenId, touchEvent)
						persistEventAsync(screenId, touchEvent)
					}
				}
			}

			CollectionDataType.TOUCH_MOVE.value -> {
				if (touchEvent.isScroll) {
					updateTouchBeginEvent(touchEvent, screenId)
					val lastScrollEvent = sampleScrollEvents[scrollId].lastOrNull()
					val lastSampleScrollTime = lastScrollEvent?.eventTimeInMillis ?: 0
					// With no earlier sample the reference time is 0, so the first scroll move is
					// normally sampled.
					val dif = touchEvent.eventTimeInMillis - lastSampleScrollTime
					val lastScroll = scrollEvents[scrollId].lastOrNull()

					// Moves that arrive after the scroll's end are ignored.
					if (lastScroll?.action != CollectionDataType.TOUCH_END.value) {
						scrollEvents.put(scrollId, touchEvent)

						// Sampling throttle: with the last sample at 1000 ms, a move at 1150 ms
						// (gap 150) is only stored, while a move at 1200 ms is also sampled and
						// persisted.
						if (dif >= 200) {
							sampleScrollEvents.put(scrollId, touchEvent)
							persistEventAsync(screenId, touchEvent)
						}
					}
				} else {
					val events = scrollEvents.getAll()

					// We ignore a move event until a new touch event occurs
					if (events.isNotEmpty()) {
						val lastEvent = events.last()
						val isScroll = lastEvent.isScroll
						val isTouch = isNewTouchEvent(touchEvent, events)

						// A plain move is dropped when the latest scroll-store event is a scroll,
						// or when the move repeats a stored position and action or carries scroll
						// fields.
						if (isScroll || !isTouch) return
					}

					touchEvents.put(screenId, touchEvent)
					persistEventAsync(screenId, touchEvent)
				}
			}

			CollectionDataType.TOUCH_END.value -> {
				if (touchEvent.isScroll) {
					updateTouchBeginEvent(touchEvent, screenId)
					// The end carries the last offset of the scroll on its axis, so the attention
					// and the saved event reflect where scrolling stopped.
					val offsetX = if (touchEvent.isHorizontal) scrollEvents.getLastHorizontalOffsetX(scrollId) else 0
					val offsetY = if (touchEvent.isHorizontal) 0 else scrollEvents.getLastVerticalOffsetY(scrollId)
					val event = touchEvent.copy(offsetX = offsetX, offsetY = offsetY)
					scrollEvents.put(scrollId, event)

					updateAttention(event, screenId, scrollId, false)
					persistEventAsync(screenId = screenId, touchEvent = event)
				} else {
					val events = scrollEvents.getAll()
					val lastEvent = events.lastOrNull()

					// A plain end is kept when no scroll events exist, or when the last one is an
					// unfinished non-scroll event and this end is new.
					if (events.isEmpty() || (lastEvent?.action != CollectionDataType.TOUCH_END.value && lastEvent?.isScroll == false && isNewTouchEvent(touchEvent, events))) {
						touchEvents.put(screenId, touchEvent)
						persistEventAsync(screenId, touchEvent)
					}
				}
			}
		}
	}

	private fun persistEventAsync(screenId: Long, touchEvent: TouchEvent)  {
		// Each event is saved in its own coroutine on the io dispatcher, so the caller does not
		// wait and save order is not fixed by call order.
		scope.launch(sdk.dispatchers.io) {
			saveTouchEvent(this@FeatureTouch, touchEvent, screenId)
		}
	}

	/**
	 * A scroll begins as a bare TOUCH_BEGIN under the screen id; the first move or end after it
	 * replaces that event with a copy carrying the scroll ids and axis offsets.
	 */
	private fun updateTouchBeginEvent(touchEvent: TouchEvent, screenId: Long) {
		// This also updates the shared scrollId used by later begin and move handling.
		scrollId = touchEvent.scrollId?.toLong() ?: 0
		val listTouch = scrollEvents.get(screenId)
		val lastEvent = listTouch.lastOrNull()

		if (lastEvent?.action == CollectionDataType.TOUCH_BEGIN.value) {
			val newValue = when (scrollEvents[scrollId].isEmpty()) {
				true -> {
					// We assume that if it's a horizontal scroll we need the horizontal values from the current touch begin
					lastEvent.isHorizontal = touchEvent.isHorizontal
					lastEvent.copy(
						offsetX = if (touchEvent.isHorizontal) lastEvent.offsetX else 0,
						offsetY = if (touchEvent.isHorizontal) 0 else lastEvent.offsetY,
						scrollId = touchEvent.scrollId,
						parentScrollId = touchEvent.parentScrollId
					)
				}

				false -> {
					// If the current scroll is vertical we need the last vertical offset, and if it's horizontal
					// we just need the last horizontal offset, ignoring the vertical one
					val offsetX = if (touchEvent.isHorizontal) scrollEvents.getLastHorizontalOffsetX(scrollId) else 0
					lastEvent.isHorizontal = touchEvent.isHorizontal
					lastEvent.copy(
						offsetX = offsetX,
						offsetY = if (lastEvent.isHorizontal) 0 else scrollEvents.getLastVerticalOffsetY(scrollId),
						scrollId = touchEvent.scrollId,
						parentScrollId = touchEvent.parentScrollId
					)
				}
			}

			// We only use the touch begin event to calculate attention
			if (listTouch.size == 1) updateAttention(newValue, screenId, scrollId, true)

			// The enriched begin moves from the screen key to the scrollId key.
			scrollEvents.removeLast(screenId)
			scrollEvents.put(scrollId, newValue)
			persistEventAsync(screenId, newValue)
		}
	}

	private fun addMissingUpEvent(
		touchEvents: List<TouchEvent>,
		screenId: Long,
	) {
		val lastTouchEvent = touchEvents.lastOrNull()

		if (lastTouchEvent != null) {
			DXALogger.default.log(
				"\uD83C\uDFAF FeatureTouch::addMissingUpEvent method called for screenId $screenId events $touchEvents "
			)

			// The synthetic end copies the last event one millisecond later; a last event at 5000
			// ms yields an end at 5001 ms.
			val touchEvent =
				lastTouchEvent.copy(action = CollectionDataType.TOUCH_END.value, eventTimeInMillis = lastTouchEvent.eventTimeInMillis + 1)

			if (touchEvent.isScroll) {
				scrollEvents.put(screenId, touchEvent)
				updateAttention(touchEvent, screenId, lastTouchEvent.scrollId?.toLong() ?: 0, false)
			} else {
				this.touchEvents.put(screenId, touchEvent)
			}

			persistEventAsync(screenId = screenId, touchEvent = touchEvent)
		}
	}

	/**
	 * Defaults to 0 until a scroll move or end sets it; a scroll event with no scrollId also
	 * resets it to 0.
	 */
	private var scrollId: Long = 0

	companion object {
		private fun isNewTouchEvent(
			currentEvent: TouchEvent,
			events: List<TouchEvent>
		): Boolean {
			// An event counts as new only if it has no offsets or scroll ids and no stored event
			// has the same x, y and action when compared as BasicTouchEvent values.
			return (currentEvent.offsetX == null && currentEvent.offsetY == null && currentEvent.scrollId == null
						&& currentEvent.parentScrollId == null) && !events.map {
					BasicTouchEvent(
						x = it.x,
						y = it.y,
						action = it.action.toString()
					)
				}.contains(
					BasicTouchEvent(
						x = currentEvent.x,
						y = currentEvent.y,
						action = currentEvent.action.toString()
					)
				)
		}

		private fun isUpEventMissing(
			touchEvents: List<TouchEvent>,
			screenId: Long
		): Boolean {
			val lastTouchEvent = touchEvents.lastOrNull()

			if (lastTouchEvent != null) {
				DXALogger.default.log(
					"\uD83C\uDFAF FeatureTouch::isUpEventMissing method called for screenId $screenId events $touchEvents "
				)

				// An empty list is never treated as open; otherwise the gesture is open unless its
				// last event is TOUCH_END.
				return lastTouchEvent.action != CollectionDataType.TOUCH_END.value
			}

			return false
		}
	}
}
