/*
 * Sorts a View by its runtime type into button, image, input text, progress, text, web view and
 * scrollable groups, and draws a view into a Bitmap. The image and text checks exclude the button,
 * input and progress checks, so an ImageButton counts only as a button and an EditText only as
 * input text; isAll is true when any of the six non-scrollable checks matches.
 */
package com.zalbetia.dxa.core.ext

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.drawToBitmap
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.textfield.TextInputLayout
import com.zalbetia.dxa.common.log.DXALogger

internal fun View.isAll(): Boolean = isButton() || isImage() || isInputText() || isProgress() || isText() || isWebView()

internal fun View.isButton(): Boolean = this is ImageButton || this is Button

/**
 * ImageButton is itself an ImageView, so the button check keeps it out of this group.
 */
internal fun View.isImage(): Boolean = this is ImageView && !this.isButton()

internal fun View.isInputText(): Boolean = this is EditText || this is TextInputLayout

internal fun View.isProgress(): Boolean = this is ProgressBar

/**
 * Button and EditText extend TextView, so the exclusions stop them from also counting as text.
 */
internal fun View.isText(): Boolean = this is TextView && !this.isInputText() && !this.isButton() && !this.isProgress()

internal fun View.isScrollableView(): Boolean =
    this is ScrollView || this is NestedScrollView || this is HorizontalScrollView || this is ListView || this is GridView || this is RecyclerView || this is ViewPager || this is ViewPager2

internal fun View.isWebView(): Boolean = this is WebView

internal fun View.takeScreenshot(): Bitmap? =
    try {
        drawToBitmap()
    } catch (exception: Exception) {
        DXALogger.getDefault().log("oops something goes wrong while calling takeScreenshot", exception)
        // Any exception thrown while drawing, for instance by a view that is not laid out yet, is
        // logged and turned into a null result.
        null
    }
