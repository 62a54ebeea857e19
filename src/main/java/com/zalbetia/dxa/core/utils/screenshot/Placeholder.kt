/*
 * Draws a full-screen white bitmap shown in place of a screenshot, with the placeholder drawable
 * centred and below it a message giving the first matching reason no capture was taken. The
 * message goes through drawCachedLayout, which takes a StaticLayout from StaticLayoutCache or
 * builds and stores one, then draws it at the given point.
 */
package com.zalbetia.dxa.core.utils.screenshot

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.zalbetia.dxa.common.enums.DeviceUnderStress
import com.zalbetia.dxa.common.extensions.screenHeight
import com.zalbetia.dxa.common.extensions.screenWidth
import com.zalbetia.dxa.core.R

/*
  Built StaticLayouts are cached by text, length and width so the placeholder message
  is not laid out again on every draw.
 */

private fun drawCachedLayout(
    canvas: Canvas,
    text: String,
    textPaint: TextPaint,
    width: Int,
    x: Float,
    y: Float,
    nameLen: Int,
    ellipsizedWidth: Int
) {
    val alignment = Layout.Alignment.ALIGN_NORMAL
    // The key leaves out the paint and ellipsizedWidth, so a cached layout keeps the paint it was
    // first built with.
    val key = "$text-0-$nameLen-$width"
    val staticLayout = StaticLayoutCache.getLayout(key) ?: run {
        // At most two lines are kept and nothing is ellipsized, so a longer message is cut after
        // its second line.
        val layout = StaticLayout.Builder.obtain(
            text,
            0,
            nameLen,
            textPaint,
            width
        )
            .setAlignment(alignment)
            .setLineSpacing(0f, 1f)
            .setIncludePad(true)
            .setEllipsizedWidth(ellipsizedWidth)
            .setEllipsize(null)
            .setMaxLines(2)
            .build()
        StaticLayoutCache.putLayout(key, layout)
        layout
    }
    // Saving and restoring keeps the translation from leaking into later drawing on the same
    // canvas, even when draw throws.
    val saveCount = canvas.save()
    canvas.translate(x, y)
    try {
        staticLayout.draw(canvas)
    } finally {
        canvas.restoreToCount(saveCount)
    }
}

internal fun getPlaceholderBitmap(
    context: Context,
    deviceUnderStress: List<DeviceUnderStress>,
    acceptRecording: Boolean,
    acceptRecordingForScreen: Boolean,
    isFullMasked: Boolean
): Bitmap {
    val placeholderImage = R.drawable.screenshot_placeholder

    val cpuLoad = deviceUnderStress.contains(DeviceUnderStress.HIGH_CPU_USAGE)
    val memoryUsage = deviceUnderStress.contains(DeviceUnderStress.HIGH_MEMORY_USAGE)
    val batteryLevel = deviceUnderStress.contains(DeviceUnderStress.LOW_BATTERY_LEVEL)

    // Order sets priority: device stress first, then missing consent, then the screen setting,
    // then masking; with high memory usage and no consent the memory message wins.
    val placeholderMessage = when {
        cpuLoad -> R.string.high_cpu_usage
        memoryUsage -> R.string.high_memory_usage
        batteryLevel -> R.string.low_battery_level
        !acceptRecording -> R.string.no_permissions
        !acceptRecordingForScreen -> R.string.screen_recording_disabled
        isFullMasked -> R.string.placeholder_masked_screen_desc
        else -> R.string.screenshots_not_available
    }

    val bitmap =
        Bitmap.createBitmap(context.screenWidth, context.screenHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawColor(Color.WHITE)

    // If the drawable can't be loaded, the bitmap stays plain white with no message.
    ContextCompat.getDrawable(context, placeholderImage)?.let {
        it.toBitmap().let { placeholderBitmap ->
            canvas.drawBitmap(
                placeholderBitmap,
                (canvas.width - placeholderBitmap.width) / 2f,
                (canvas.height - placeholderBitmap.height) / 2f,
                Paint()
            )

            // Text top sits half the image height below the image: with canvas height 2000 and
            // image height 200 the image spans 900 to 1100 and text starts at 1200.
            var textHeight = canvas.height / 2f + placeholderBitmap.height
            val textPaint = Paint().apply {
                isAntiAlias = true
                color = Color.BLACK
                style = Paint.Style.FILL
                textAlign = Paint.Align.CENTER
                textSize = 52f
            }

            val staticTextPaint = TextPaint(textPaint)
            val message = context.resources.getString(placeholderMessage)
            drawCachedLayout(
                canvas,
                message,
                staticTextPaint,
                canvas.width,
                canvas.width / 2f,
                textHeight,
                message.length,
                canvas.width
            )
        }
    }

    return bitmap
}
