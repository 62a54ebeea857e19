/*
 * Turns an Android MotionEvent into the shared TouchEvent record. For ANDROID and REACT_NATIVE,
 * coordinates are rescaled into the scaled screenshot's space using the latest original and scaled
 * bitmap sizes from their flows. Other platforms divide by the device pixel ratio instead.
 * Optional scroll distances go through the same conversion as the position.
 */
package com.zalbetia.dxa.core.ext

import android.view.MotionEvent
import com.zalbetia.dxa.common.entity.TouchEvent
import com.zalbetia.dxa.common.enums.CollectionDataType
import com.zalbetia.dxa.common.enums.PlatformType
import com.zalbetia.dxa.core.features.devicePixelRatio
import com.zalbetia.dxa.core.features.originalBitmapFlow
import com.zalbetia.dxa.core.features.scaledBitmapFlow
import kotlin.math.roundToInt

internal fun MotionEvent.toTouchEvent(
    distanceX: Float? = null,
    distanceY: Float? = null,
    platformType: PlatformType = PlatformType.ANDROID,
    scrollId: Int? = null,
    parentScrollId: Int? = null,
    isScroll: Boolean = false,
    isHorizontal: Boolean = false
): TouchEvent {
    // Pointer down and up map like the primary pointer, and cancel counts as an end; any other
    // action leaves the label null.
    val action: String? = when (actionMasked) {
        MotionEvent.ACTION_DOWN -> CollectionDataType.TOUCH_BEGIN.value
        MotionEvent.ACTION_MOVE -> CollectionDataType.TOUCH_MOVE.value
        MotionEvent.ACTION_UP -> CollectionDataType.TOUCH_END.value
        MotionEvent.ACTION_CANCEL -> CollectionDataType.TOUCH_END.value
        MotionEvent.ACTION_POINTER_DOWN -> CollectionDataType.TOUCH_BEGIN.value
        MotionEvent.ACTION_POINTER_UP -> CollectionDataType.TOUCH_END.value
        else -> null
    }

    // Both timestamps are read back to back, so they mark when the conversion ran, not the event's
    // own time.
    val startTimestamp = System.currentTimeMillis()
    val finishTimestamp = System.currentTimeMillis()
    // Pressure of the first pointer, scaled by 1000 and rounded; for example, 0.4567 becomes 457.
    val force = (getPressure(0).times(1000)).roundToInt()

    val newX: Int
    val newY: Int
    val newOffsetX: Int?
    val newOffsetY: Int?
    val newScrollId: Int?
    val newParentScrollId: Int?
    val newIsHorizontal: Boolean
    if (platformType == PlatformType.ANDROID || platformType == PlatformType.REACT_NATIVE) {
        val originalBitmapSize = originalBitmapFlow.value
        val originalWidth = originalBitmapSize.width
        val originalHeight = originalBitmapSize.height
        val scaledBitmapSize = scaledBitmapFlow.value
        val scaledWidth = scaledBitmapSize.width
        val scaledHeight = scaledBitmapSize.height
        // Example: rawX 540 with a 1080-wide original and a 403-wide scaled bitmap gives 201.5,
        // truncated to 201. A zero original width leaves raw pixels unchanged.
        newX = if (originalWidth != 0) (this.rawX * scaledWidth / originalWidth).toInt() else rawX.toInt()
        newY = if (originalHeight != 0) (this.rawY * scaledHeight / originalHeight).toInt() else rawY.toInt()
        // Null distances stay null; present ones use the same ratio and are truncated toward zero.
        newOffsetX = distanceX?.let {
            val normalizedCoordinates = if (originalWidth != 0) it * scaledWidth / originalWidth else it
            normalizedCoordinates.toInt()
        }
        newOffsetY = distanceY?.let {
            val normalizedCoordinates = if (originalHeight != 0) it * scaledHeight / originalHeight else it
            normalizedCoordinates.toInt()
        }
        newScrollId = scrollId
        newParentScrollId = parentScrollId
        newIsHorizontal = isHorizontal
    } else {
        // Divides by the pixel ratio; for example, rawX 900 at ratio 3.0 gives 300.
        val currentPixelRatio = devicePixelRatio.value
        newX = (rawX / currentPixelRatio).toInt()
        newY = (rawY / currentPixelRatio).toInt()
        newOffsetX = distanceX?.let { (it / currentPixelRatio).toInt() }
        newOffsetY = distanceY?.let { (it / currentPixelRatio).toInt() }
        // Scroll ids become 0 and the horizontal flag false whatever the arguments say, while
        // isScroll is still passed through.
        newScrollId = 0
        newParentScrollId = 0
        newIsHorizontal = false
    }

    // Arguments are positional, so their order must match the TouchEvent constructor; the eighth
    // value is a fixed 0.
    return TouchEvent(
        newX,
        newY,
        newOffsetX,
        newOffsetY,
        force,
        newScrollId,
        newParentScrollId,
        0,
        action,
        startTimestamp,
        finishTimestamp,
        isScroll,
        newIsHorizontal
    )
}
