/*
 * Paints filled rectangles onto a screenshot bitmap over regions that should be hidden. mask reads
 * the stores on each call and gathers rectangles from four sources: views in the activity's tree
 * that match the configured auto-mask types, views inside active DialogFragments, views registered
 * manually for this activity, and stored bounds. It then draws every rectangle in one colour.
 * toVisibleCoordinates turns each view into screen coordinates, so each rectangle lines up with
 * the screenshot only if the bitmap covers the screen from its top-left corner.
 */
package com.zalbetia.dxa.core.features

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import androidx.core.view.descendants
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.zalbetia.dxa.common.config.ConfigService
import com.zalbetia.dxa.common.enums.DXAConfigurationMask
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.core.entity.MaskViewVisibleCoordinates
import com.zalbetia.dxa.core.ext.isImage
import com.zalbetia.dxa.core.ext.isInputText
import com.zalbetia.dxa.core.ext.isText
import com.zalbetia.dxa.core.ext.isWebView
import com.zalbetia.dxa.core.screen.stores.AutoMaskingStore
import com.zalbetia.dxa.core.screen.stores.MaskedScreensStore

internal class FeatureMasking(
    private val autoMaskingDataSource: AutoMaskingStore,
    private val screenMaskedDataSource: MaskedScreensStore,
    private val configService: ConfigService,
) {

    /**
     * Walks every descendant of the window's root view and keeps views whose type is in maskTypes
     * and that are shown. It then drops any rectangle equal to the rectangle of a view excluded
     * for this activity's simple class name. Exclusion therefore matches by position and size, not
     * by view identity.
     */
    fun collectAutoMaskCoordinates(activity: Activity, maskTypes: List<DXAConfigurationMask>): List<MaskViewVisibleCoordinates> {
        val rootView = activity.window.decorView.rootView as ViewGroup
        val allDescendants = rootView.descendants.toList()
        DXALogger.default.log("FeatureSessionReplay auto-masking rootView descendants: ${allDescendants.map { it::class.java.simpleName }}")
        // A view that matches more than one mask type is returned more than once, so its rectangle
        // is simply drawn again.
        val filteredViews = filterViewsByMaskTypes(allDescendants, maskTypes)
        val autoMaskingViewCoordinates = filteredViews.filter {
            // isShown also requires every ancestor to be visible and the view to be attached to a
            // window, so views inside a hidden parent are skipped.
            it.visibility == View.VISIBLE &&
                it.isShown
        }.map {
            DXALogger.default.log("\uD83C\uDFAD ${FeatureMasking::class.java.simpleName} auto-masking: added view $it to masking list")
            it.toVisibleCoordinates()
        }
        return autoMaskingViewCoordinates.filter {
            DXALogger.default.log("\uD83C\uDFAD ${FeatureMasking::class.java.simpleName} auto-masking: filter coordinates $it")
            !collectVisibleViewCoordinates(autoMaskingDataSource.getExcludedViews(activity.javaClass.simpleName)).contains(it)
        }
    }

    fun mask(
        activity: Activity,
        bitmap: Bitmap,
    ): Bitmap {
        DXALogger.default.log("\uD83C\uDFAD ${FeatureMasking::class.java.simpleName}::mask method called")

        val isAutoMaskingEnabled = autoMaskingDataSource.getIsEnabled()
        DXALogger.default.log("\uD83C\uDFAD ${FeatureMasking::class.java.simpleName}::isAutoMaskingEnabled $isAutoMaskingEnabled")
        val autoMaskingViewTypes = autoMaskingDataSource.getViewTypes()
        DXALogger.default.log("\uD83C\uDFAD ${FeatureMasking::class.java.simpleName}::autoMaskingViewTypes $autoMaskingViewTypes")
        val autoMaskingForCurrentScreen = autoMaskingDataSource.getViewTypesForCurrentScreen()
        DXALogger.default.log("\uD83C\uDFAD ${FeatureMasking::class.java.simpleName}::autoMaskingForCurrentScreen $autoMaskingForCurrentScreen")
        // Manual views are looked up by the activity's simple class name, while the argument-less
        // getAll below returns bounds that are not tied to an activity.
        val manualMaskingViews = screenMaskedDataSource.getAll(activity.javaClass.simpleName)
        DXALogger.default.log("\uD83C\uDFAD ${FeatureMasking::class.java.simpleName}::manualMaskingViews $manualMaskingViews")
        val composableMaskingCoordinates = screenMaskedDataSource.getAll()
        DXALogger.default.log("\uD83C\uDFAD ${FeatureMasking::class.java.simpleName}::composableMaskingCoordinates $composableMaskingCoordinates")
        val autoMaskingExcludedViews = autoMaskingDataSource.getExcludedViews(activity.javaClass.simpleName)
        DXALogger.default.log("\uD83C\uDFAD ${FeatureMasking::class.java.simpleName}::autoMaskingExcludedViews $autoMaskingExcludedViews")

        // mask calls collectAutoMaskCoordinates twice, once for the global types and once for the
        // current screen's types. Overlapping or repeated rectangles are harmless because every
        // rectangle uses the same opaque fill, so the order of the sources does not change the
        // result.
        val allMaskingViewsCoordinates = collectAutoMaskCoordinates(
            activity,
            autoMaskingViewTypes,
        ) +
            collectAutoMaskCoordinates(
                activity,
                autoMaskingForCurrentScreen,
            ) +
            collectDialogMaskCoordinates(
                activity,
                autoMaskingViewTypes,
            ) +
            collectVisibleViewCoordinates(manualMaskingViews) +
            composableMaskingCoordinates.map { bounds ->
                MaskViewVisibleCoordinates(
                    left = bounds.left.toFloat(),
                    top = bounds.top.toFloat(),
                    right = bounds.right.toFloat(),
                    bottom = bounds.bottom.toFloat(),
                )
            }

        return Paint().also { paint ->
            paint.isAntiAlias = true
            // Falls back to mid-grey when the current config sets no masking colour.
            paint.color = configService.getCurrentConfig().mMaskingColor ?: Color.parseColor("#808080")
            paint.style = Paint.Style.FILL
        }.let { paint ->
            val canvas = Canvas(bitmap)
            allMaskingViewsCoordinates.forEach { coordinates ->
                DXALogger.default.log("FeatureMasking::coordinates ${coordinates.left} ${coordinates.top} ${coordinates.right} ${coordinates.bottom}")
                canvas.drawRect(coordinates.left, coordinates.top, coordinates.right, coordinates.bottom, paint)
            }
            bitmap
        }
    }

    /**
     * Only fragments held directly by the activity's supportFragmentManager are checked; a
     * DialogFragment with no dialog or window yet is skipped.
     */
    private fun collectDialogMaskCoordinates(
        activity: Activity,
        autoMaskingViewTypes: List<DXAConfigurationMask>,
    ): List<MaskViewVisibleCoordinates> {
        // Check if the activity is a FragmentActivity
        if (activity !is FragmentActivity) {
            DXALogger.default.log("🎭 No dialogs to mask (no FragmentActivity)")
            return emptyList()
        }

        // Use FragmentManager to find all active DialogFragments
        val fragments = activity.supportFragmentManager.fragments
        val dialogFragments = fragments.filterIsInstance<DialogFragment>()

        if (dialogFragments.isEmpty()) {
            DXALogger.default.log("🎭 No active DialogFragments found")
            return emptyList()
        }

        val coordinates = mutableListOf<MaskViewVisibleCoordinates>()

        // Mask all active DialogFragments
        dialogFragments.forEach { dialogFragment ->
            dialogFragment.dialog?.window?.decorView?.let { dialogRoot ->
                DXALogger.default.log("🎭 Processing DialogFragment: ${dialogFragment.javaClass.simpleName}")
                // With DIALOG enabled, the whole dialog window is covered by one rectangle and its
                // inner views are not examined.
                if (autoMaskingViewTypes.contains(DXAConfigurationMask.DIALOG)) {
                    DXALogger.default.log("🎭 Auto-masking full dialog: ${dialogFragment.javaClass.simpleName}")
                    coordinates.add(dialogRoot.toVisibleCoordinates())
                } else {
                    // Without DIALOG, only views inside the dialog that match the other types are
                    // masked; an empty type list masks nothing.
                    if (autoMaskingViewTypes.isNotEmpty() && dialogRoot.rootView is ViewGroup) {
                        val dialogViews = (dialogRoot.rootView as ViewGroup).descendants.toList()
                        val allowedDialogViews = filterViewsByMaskTypes(dialogViews, autoMaskingViewTypes)
                        val dialogMaskCoordinates = collectVisibleViewCoordinates(allowedDialogViews)
                        if (dialogMaskCoordinates.isNotEmpty()) {
                            DXALogger.default.log("🎭 ${dialogMaskCoordinates.size} views to auto-mask within DialogFragment: ${dialogFragment.javaClass.simpleName}")
                            coordinates.addAll(dialogMaskCoordinates)
                        }
                    }
                }
            }
        }

        return coordinates
    }

    companion object {
        /**
         * Applies the same shown check as auto-masking, but to an explicit list of views, with no
         * type filter.
         */
        private fun collectVisibleViewCoordinates(views: List<View>): List<MaskViewVisibleCoordinates> =
            views.filter {
                it.visibility == View.VISIBLE &&
                    it.isShown
            }.map {
                DXALogger.default.log("\uD83C\uDFAD ${FeatureMasking::class.java.simpleName} manual-masking: added view $it to masking list")
                it.toVisibleCoordinates()
            }

        /**
         * EditText uses the global visible rect directly; when it is clipped away entirely, the
         * EMPTY value is returned instead.
         */
        private fun View.toVisibleCoordinates(): MaskViewVisibleCoordinates {
            // Special handling for EditText
            if (this is EditText) {
                // Use global coordinates for EditText
                val globalRect = Rect()
                val hasVisibleRect = getGlobalVisibleRect(globalRect)

                return if (hasVisibleRect && !globalRect.isEmpty) {
                    MaskViewVisibleCoordinates(
                        left = globalRect.left.toFloat(),
                        top = globalRect.top.toFloat(),
                        right = globalRect.right.toFloat(),
                        bottom = globalRect.bottom.toFloat(),
                    )
                } else {
                    // View is not visible, return empty coordinates
                    MaskViewVisibleCoordinates.EMPTY
                }
            }

            // For other views, map the local visible rect to screen coordinates
            val localVisibleRect = Rect()
            // The local visible rect is in the view's own coordinates and already reflects
            // clipping; the return value is ignored, so the rect is used even when the view is off
            // screen.
            getLocalVisibleRect(localVisibleRect)
            val globalLocation = IntArray(2)
            // getLocationOnScreen gives the view's top-left on screen. For example, a view at
            // (100, 200) with its top 10 px clipped has local rect (0, 10, 50, 40), which offset
            // turns into (100, 210, 150, 240).
            getLocationOnScreen(globalLocation)
            // A local rect includes the view's scroll offset. offsetTo moves the rect's top-left
            // to the screen location and keeps its size, so a WebView scrolled by 3000 px still
            // maps onto its on-screen area rather than 3000 px below it.
            if (this is WebView) {
                localVisibleRect.offsetTo(globalLocation[0], globalLocation[1])
            } else {
                localVisibleRect.offset(globalLocation[0], globalLocation[1])
            }

            return MaskViewVisibleCoordinates(
                left = localVisibleRect.left.toFloat(),
                top = localVisibleRect.top.toFloat(),
                right = localVisibleRect.right.toFloat(),
                bottom = localVisibleRect.bottom.toFloat(),
            )
        }

        /**
         * Matching views are appended one mask type at a time, so the output follows the order of
         * maskTypes and then the order of views. Repeated types add the same views again.
         */
        private fun filterViewsByMaskTypes(views: List<View>, maskTypes: List<DXAConfigurationMask>): List<View> {
            val filteredViews = mutableListOf<View>()

            maskTypes.forEach {
                when (it) {
                    DXAConfigurationMask.TEXT_VIEW -> filteredViews.addAll(views.filter { view -> view.isText() })
                    DXAConfigurationMask.EDIT_TEXT -> filteredViews.addAll(views.filter { view -> view.isInputText() })
                    DXAConfigurationMask.IMAGE_VIEW -> filteredViews.addAll(views.filter { view -> view.isImage() })
                    DXAConfigurationMask.WEB_VIEW -> filteredViews.addAll(views.filter { view -> view.isWebView() })
                    else -> {
                        // Other mask types add no views here
                    }
                }
            }
            return filteredViews
        }
    }
}
