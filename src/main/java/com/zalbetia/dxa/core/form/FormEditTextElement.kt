/*
 * Wraps an EditText field. Its init logs and starts focus tracking, and enableListeners adds an
 * after-text-changed watcher and an IME Done action handler. Both paths set de to the time since
 * st, but only the first one to fire while de is still 0 does so. The text path also stores its
 * watcher in the shared map, keyed by the field's s.
 */
package com.zalbetia.dxa.core.form

import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.zalbetia.dxa.common.entity.FieldView
import com.zalbetia.dxa.common.extensions.afterTextChanged
import com.zalbetia.dxa.common.extensions.onAction
import com.zalbetia.dxa.common.log.DXALogger

class FormEditTextElement(
    view: View,
    fieldView: FieldView,
    private val textWatcherMap: MutableMap<String, TextWatcher?>,
    logger: DXALogger
): BaseFormElement<String>(view, fieldView, logger) {
    private val logger: DXALogger = logger

    init {
        logger.log(getMessage("FormEditTextElement-init"))
        enableFocusChangeListener()
    }

    /**
     * The view must be an EditText, because both setup methods cast it and the cast throws
     * otherwise.
     */
    private fun setupTextWatcher() {
        (view as EditText).afterTextChanged { text, textWatcher ->
            onTextChanged(this, text, textWatcher)
        }
    }

    private fun setupEditorActionListener(){
        logger.log(getMessage("enableEditorActionListener"))
        (view as EditText).onAction(EditorInfo.IME_ACTION_DONE){
            onEditorAction(this)
        }
    }

    override fun enableListeners() {
        setupTextWatcher()
        setupEditorActionListener()
    }

    companion object{
        private fun onTextChanged(
            element: FormEditTextElement,
            text: String,
            watcher: TextWatcher
        ){
            element.logger.log(element.getMessage(
                "enableAfterTextChangedListener",
                mutableMapOf("text" to text)
            ))

            // The watcher is recorded only when this guard passes, and s must be non-null or the
            // !! throws. An existing entry under the same key is overwritten.
            if (element.fieldView.de == 0L) {
                element.textWatcherMap[element.fieldView.s!!] = watcher

                element.logger.log(element.getMessage(
                    "enableAfterTextChangedListener",
                    mutableMapOf("textWatcherMap" to element.textWatcherMap.toString())
                ))

                element.logger.log(element.getMessage(
                    "enableAfterTextChangedListener",
                    mutableMapOf("fieldView" to element.fieldView.s.toString()),
                    "Setting delay for"
                ))

                // Example: st 10000 and a first change at 10400 gives de 400. A result of exactly
                // 0 leaves the guard open for the next event.
                element.fieldView.de = System.currentTimeMillis() - element.fieldView.st
            }
        }

        /**
         * Unlike onTextChanged, this handler is public and stores no watcher, so a Done action
         * that comes first leaves the map untouched.
         */
        fun onEditorAction(element: FormEditTextElement){
            if (element.fieldView.de == 0L) {
                element.logger.log(element.getMessage(
                    "enableEditorActionListener",
                    mutableMapOf("fieldView" to element.fieldView.s.toString()),
                    "Setting delay for "
                ))

                element.fieldView.de = System.currentTimeMillis() - element.fieldView.st
            }
        }
    }

}
