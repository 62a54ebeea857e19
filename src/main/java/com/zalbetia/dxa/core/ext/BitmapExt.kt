/*
 * Describes a bitmap's size as width x height text, and rescales it so the longer side becomes 896
 * pixels while keeping the aspect ratio.
 */
package com.zalbetia.dxa.core.ext

import android.graphics.Bitmap

val Bitmap.screenSize: String
    get() {
        return "${this.width}x${this.height}"
    }

fun Bitmap.scale(): Bitmap {
    val height = this.height
    val width = this.width
    val targetSize = 896
    // Example: 1080x2400 becomes 403x896, since integer division truncates; a square becomes
    // 896x896.
    val scaledWidth: Int = if (width > height) targetSize else (width * targetSize / height)
    val scaledHeight: Int = if (width > height) (height * targetSize / width) else targetSize

    return Bitmap.createScaledBitmap(this, scaledWidth, scaledHeight, true)
}
