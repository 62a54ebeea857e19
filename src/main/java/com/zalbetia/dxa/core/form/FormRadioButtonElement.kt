/*
 * Wraps a RadioButton field. Its init logs and starts focus tracking, and enableListeners sets a
 * click listener whose handler only logs the click, so clicks change no FieldView values.
 */
package com.zalbetia.dxa.core.form

import android.view.View
import android.widget.RadioButton
import com.zalbetia.dxa.common.entity.FieldView
import com.zalbetia.dxa.common.log.DXALogger

class FormRadioButtonElement (
    view: View,
    fieldView: FieldView,
    logger: DXALogger
): BaseFormElement<String>(view, fieldView, logger) {
    private val logger: DXALogger = logger

    init {
        logger.log(getMessage("FormRadioButton-init"))
        enableFocusChangeListener()
    }

    /**
     * The view must be a RadioButton or the cast throws, and setOnClickListener replaces any click
     * listener already on it.
     */
    private fun setupClickListener() {
        logger.log(getMessage("enableClickListener"))

            (view as RadioButton).setOnClickListener{ radioButton ->
            onClick(this, radioButton)
        }

    }

    override fun enableListeners() {
        setupClickListener()
    }

    companion object {
        fun onClick(
            element: FormRadioButtonElement,
            radioButton: View
        ){
            element.logger.log(element.getMessage("${element.fieldView.s} clicked"))
        }
    }
}
