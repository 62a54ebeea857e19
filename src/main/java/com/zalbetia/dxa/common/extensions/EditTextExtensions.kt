/*
 * Wraps EditText listener interfaces in lambdas: one reports the text after each edit, and the
 * other runs an action for one chosen IME action id.
 */
package com.zalbetia.dxa.common.extensions

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.widget.EditText
import android.widget.TextView

/**
 * Returns true, which marks the event as consumed, only when the ids match; any other id returns
 * false so default handling goes on.
 */
private fun onEditorAction(
	action: Int,
	runAction: () -> Unit,
	view: TextView,
	actionId: Int,
	event: KeyEvent?,
) = when (actionId) {
	action -> {
		runAction()
		true
	}
	else -> false
}

/**
 * The watcher itself is passed to the lambda so the caller can remove it later; a null editable
 * arrives as the string "null".
 */
internal fun EditText.afterTextChanged(afterTextChanged: (String, TextWatcher) -> Unit) {
	this.addTextChangedListener(object : TextWatcher {
		override fun afterTextChanged(editable: Editable?) {
			afterTextChanged.invoke(editable.toString(), this)
		}

		override fun beforeTextChanged(
			charSequence: CharSequence?,
			start: Int,
			count: Int,
			after: Int,
		) = Unit

		override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) =
			Unit
	})
}

/**
 * setOnEditorActionListener replaces any listener set on this field before.
 */
internal fun EditText.onAction(action: Int, runAction: () -> Unit) {
	this.setOnEditorActionListener { view, actionId, event ->
		onEditorAction(action, runAction, view, actionId, event)
	}
}
