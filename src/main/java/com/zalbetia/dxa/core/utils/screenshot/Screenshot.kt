/*
 * Captures an activity into one bitmap by reading the window manager's private root and parameter
 * lists by reflection and drawing each shown window at its screen position. An activity window
 * sharing a dialog's token is moved in front of that dialog so it is drawn underneath. The bitmap
 * spans to the farthest right and bottom edge and drops to RGB_565 when free heap is low. A view
 * whose draw throws IllegalArgumentException is copied with PixelCopy instead, its end awaited for
 * up to one second. takeScreenshot turns a null activity, no shown roots or any exception into
 * null.
 */
package com.zalbetia.dxa.core.utils.screenshot

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Handler
import android.os.HandlerThread
import android.view.PixelCopy
import android.view.View
import android.view.WindowManager
import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.log.DXALogger
import java.lang.reflect.Field
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@Suppress("DEPRECATION")
internal class Screenshot {

    companion object {
        /**
         * Free heap, as a percent of the maximum heap, at or below which the bitmap uses RGB_565
         * (2 bytes per pixel) instead of ARGB_8888 (4).
         */
        const val LOW_MEMORY_THRESHOLD_PERCENT = 5f
        const val PIXEL_COPY_EXCEPTION_MESSAGE = "PixelCopy not available for API level < 26"
        /**
         * Longest wait for a fallback pixel copy before drawing moves on.
         */
        private const val PIXEL_COPY_TIMEOUT_SECONDS = 1L

        /** Receives the end of fallback pixel copies, which the (main) capturing thread waits for. */
        private val pixelCopyThread by lazy { HandlerThread("DXAPixelCopy").apply { start() } }

        private fun captureActivity(activity: Activity): Bitmap? {
            // A missing field yields null here; the cast of mRoots then throws, and takeScreenshot
            // returns null.
            val global = activity.windowManager.getFieldValue("mGlobal")
            val mRoots = global?.getFieldValue("mRoots")
            val mParams = global?.getFieldValue("mParams") as? List<*>
            // viewRoots and layoutParams are read as parallel lists, so index i of one matches
            // index i of the other.
            val viewRoots = (mRoots as List<*>).map { it as Any }.toTypedArray()
            val rootDataList: List<ViewRootData> = mParams
                ?.mapNotNull { it as? WindowManager.LayoutParams }
                ?.toTypedArray()
                ?.let { layoutParams ->
                    val shownRoots = viewRoots.indices.mapNotNull { index ->
                        val viewRoot = viewRoots[index]
                        val view = viewRoot.getFieldValue("mView") as View
                        if (view.isShown &&
                            (
                                view.toString().contains(activity.javaClass.simpleName) ||
                                    // keep windows other than base application windows (e.g. popups)
                                    layoutParams[index].type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION
                                )
                        ) {
                            val location = IntArray(2)
                            view.getLocationOnScreen(location)
                            // winFrame is the view's bounds in screen coordinates, used later for
                            // the draw offset, the bitmap size and the pixel copy area.
                            val winFrame = Rect(
                                location[0],
                                location[1],
                                location[0] + view.width,
                                location[1] + view.height
                            )
                            ViewRootData(view, winFrame, layoutParams[index])
                        } else {
                            null
                        }
                    }

                    if (shownRoots.isEmpty()) {
                        emptyList<ViewRootData>()
                    } else {
                        // Move the activity window that owns a dialog right before that dialog
                        (shownRoots as MutableList<ViewRootData>)
                            .takeIf { it.size > 1 }
                            ?.let { list ->
                                for (i in list.indices) {
                                    // Example: [dialog D, X, activity A] with A sharing D's token
                                    // becomes [A, D, X], so A is drawn before D.
                                    val data = list[i]
                                    if (data.isDialogType) {
                                        // A dialog without a token ends the whole reordering,
                                        // leaving later entries as they are.
                                        data.windowToken ?: break
                                        for (j in i + 1 until list.size) {
                                            val activityData = list[j]
                                            if (activityData.isActivityType && activityData.windowToken === data.windowToken) {
                                                list.remove(activityData)
                                                list.add(i, activityData)
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                        shownRoots
                    }
                }
                ?: emptyList()

            if (rootDataList.isEmpty()) {
                DXALogger.getDefault().log("Screenshot::createBitmap -> Unable to capture any view roots in ${activity::class.java.name}")
                return null
            }

            // The bitmap runs from the screen origin to the farthest edges: roots ending at (1080,
            // 2340) and (900, 2400) give 1080 by 2400, and left or top offsets are not subtracted.
            var maxWidth = Int.MIN_VALUE
            var maxHeight = Int.MIN_VALUE

            rootDataList.forEach { root ->
                if (root.winFrame.right > maxWidth) {
                    maxWidth = root.winFrame.right
                }

                if (root.winFrame.bottom > maxHeight) {
                    maxHeight = root.winFrame.bottom
                }
            }

            DXALogger.getDefault().log("Screenshot::createBitmap -> maxWidth: $maxWidth | maxHeight: $maxHeight")

            val rt = Runtime.getRuntime()
            val maxMemory = rt.maxMemory()
            val currentMem = rt.totalMemory() - rt.freeMemory()
            // Heap not yet allocated counts as free: with max 512 MB and 500 MB in use, free is
            // about 2.3 percent, so RGB_565 is chosen.
            val freeMemPctOfMaxMem: Float = 1f - (currentMem.toFloat() / maxMemory)
            val freeMemPct = freeMemPctOfMaxMem * 100f

            val bitmap = Bitmap.createBitmap(
                maxWidth,
                maxHeight,
                if (freeMemPct <= LOW_MEMORY_THRESHOLD_PERCENT) Bitmap.Config.RGB_565 else Bitmap.Config.ARGB_8888
            )

            // Roots are drawn in list order, so later windows paint over earlier ones.
            rootDataList
                .forEach { rootData -> drawViewRoot(activity, rootData, bitmap) }

            return bitmap
        }

        private fun onPixelCopyFinished(result: Int) {
            // The copy result is not used
        }

        private fun drawViewRoot(
            activity: Activity,
            viewRootData: ViewRootData,
            bitmap: Bitmap
        ) {
            // The dim is painted before this window, so it darkens only windows already drawn;
            // dimAmount 0.6 gives alpha 153.
            if (viewRootData.layoutParams.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND == WindowManager.LayoutParams.FLAG_DIM_BEHIND) {
                val canvas = Canvas(bitmap)
                val dimAmount = viewRootData.layoutParams.dimAmount // 0 - 1 (0 - no dim, 1 - completely opaque)
                val alpha = (255 * dimAmount).toInt()
                canvas.drawARGB(alpha, 0, 0, 0)
            }

            try {
                val canvas = Canvas(bitmap)
                // Each window draws on its own canvas moved to its screen position.
                canvas.translate(viewRootData.winFrame.left.toFloat(), viewRootData.winFrame.top.toFloat())
                viewRootData.view.draw(canvas)
            } catch (e: IllegalArgumentException) {
                // Fall back to copying the window pixels when drawing the view fails. The copy ends
                // asynchronously; its end is reported on the copy thread and awaited here, so the
                // window is in the bitmap before it is returned.
                val copied = CountDownLatch(1)
                PixelCopy.request(
                    activity.window,
                    viewRootData.winFrame,
                    bitmap,
                    { onPixelCopyFinished(it); copied.countDown() },
                    Handler(pixelCopyThread.looper)
                )
                // await returns on count-down or after the timeout, and its result is not checked,
                // so a slow copy does not block longer than one second.
                copied.await(PIXEL_COPY_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            }
        }

        /**
         * Searches the class and its superclasses, stopping before Object, for the first declared
         * field with that name, private ones included; returns null when none is found or access
         * fails.
         */
        private fun Any.getFieldValue(target: String): Any? {
            return try {
                var clazz: Class<*>? = this.javaClass
                var field: Field? = null
                while (clazz != null && clazz != Any::class.java) {
                    for (f in clazz.declaredFields) {
                        if (target == f.name) {
                            field = f
                            break
                        }
                    }
                    if (field != null) {
                        break
                    } else {
                        clazz = clazz.superclass
                    }
                }
                if (field != null) {
                    field.isAccessible = true
                }
                field?.get(this)
            } catch (e: Exception) {
                DXALogger.getDefault().log("Screenshot::getFieldValue error: $e")
                null
            }
        }
    }

    /**
     * Get a screenshot of the activity given.
     *
     * @param activity Host Activity whose current view will be captured
     * @return Bitmap screenshot of Activity, or null if it could not be taken
     */
    fun takeScreenshot(activity: Activity?): Bitmap? = if (activity != null) {
        try {
            captureActivity(activity)
        } catch (e: Exception) {
            // Every failure in capture is logged twice, the second time at TESTS level, and
            // reported as null.
            val message = "Screenshot::takeScreenshot -> Unable to take screenshot of activity " + activity::class.java.name
            DXALogger.getDefault().log(message, e)
            DXALogger.getDefault().log("screenshot ${activity::class.java.name} failed", e, LogLevel.TESTS)
            null
        }
    } else {
        null
    }
}
