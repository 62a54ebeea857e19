/*
 * Converts gesture callbacks into TouchEvent values published on a shared flow. Consent is checked
 * on each callback, and nothing is emitted when experience data may not be collected. Down events
 * are also passed to the scrollable-items listener before they are emitted. Every override returns
 * the base class result, so the detector's handling is unchanged.
 */
package com.zalbetia.dxa.core.observers

import android.view.GestureDetector
import android.view.MotionEvent
import com.zalbetia.dxa.common.entity.TouchEvent
import com.zalbetia.dxa.common.enums.PlatformType
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.core.customerconsent.ValidateCustomerConsents
import com.zalbetia.dxa.core.ext.toTouchEvent
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

internal class DXASimpleGestureListener(
  private val validateCustomerConsents: ValidateCustomerConsents,
  private val platformType: PlatformType,
  private val scrollableItemsListener: ScrollableItemsListener
) : GestureDetector.SimpleOnGestureListener() {

  /**
   * Replay is 1 with no extra buffer, so a new collector first gets the latest event. tryEmit's
   * result is ignored, and an event is dropped when a slow collector leaves no room.
   */
  private val mutableTouchEvents: MutableSharedFlow<TouchEvent> = MutableSharedFlow(1)
  val onTouchEventSharedFlow: SharedFlow<TouchEvent> = mutableTouchEvents

  override fun onDown(e: MotionEvent): Boolean {
    DXALogger.default.log("🎯 DxaLifecycleObserver::onDown $e")
    e.takeIf { validateCustomerConsents.canCollectExperienceData() }?.let {
      // Only down events reach the scrollable-items listener.
      scrollableItemsListener.onDownEventReceived(e)
      mutableTouchEvents.tryEmit(it.toTouchEvent(platformType = platformType))
    }
    return super.onDown(e)
  }

  override fun onFling(
    downEvent: MotionEvent?,
    upEvent: MotionEvent,
    velocityX: Float,
    velocityY: Float
  ): Boolean {
    DXALogger.default.log("🎯 DxaLifecycleObserver::onFling $upEvent")
    upEvent.takeIf { validateCustomerConsents.canCollectExperienceData() }?.let {
      // A fling emits its up event, not the down event.
      mutableTouchEvents.tryEmit(it.toTouchEvent(platformType = platformType))
    }
    return super.onFling(downEvent, upEvent, velocityX, velocityY)
  }

  override fun onScroll(
    downEvent: MotionEvent?,
    moveEvent: MotionEvent,
    distanceX: Float,
    distanceY: Float
  ): Boolean {
    DXALogger.default.log("🎯 DxaLifecycleObserver::onScroll $moveEvent")
    moveEvent.takeIf { validateCustomerConsents.canCollectExperienceData() }?.let {
      // Scrolling emits the current move event, and this callback runs repeatedly during a drag.
      mutableTouchEvents.tryEmit(it.toTouchEvent(platformType = platformType))
    }
    return super.onScroll(downEvent, moveEvent, distanceX, distanceY)
  }

  override fun onSingleTapUp(e: MotionEvent): Boolean {
    DXALogger.default.log("🎯 DxaLifecycleObserver::onSingleTapUp $e")
    e.takeIf { validateCustomerConsents.canCollectExperienceData() }?.let {
      mutableTouchEvents.tryEmit(it.toTouchEvent(platformType = platformType))
    }
    return super.onSingleTapUp(e)
  }

  /**
   * Clears the replayed touch so a later collector does not receive a stale event. Collectors that
   * are already running are unaffected.
   */
  fun resetTouches() = mutableTouchEvents.resetReplayCache()
}
