/*
 * Reduces SeekBar change events to a single progress callback.
 */
package com.zalbetia.dxa.common.extensions

import android.widget.SeekBar

internal fun SeekBar.afterProgressChanged(afterProgressChanged: (Int) -> Unit) {
	this.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

		// Fires for user drags and programmatic changes alike, because fromUser is ignored;
		// setting this replaces any earlier listener.
		override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
			afterProgressChanged(progress)
		}

		override fun onStartTrackingTouch(seekBar: SeekBar) {}
		override fun onStopTrackingTouch(seekBar: SeekBar) {}

	})
}
