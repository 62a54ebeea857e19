/*
 * Wraps a CheckBox field. Its init logs and starts focus tracking, and enableListeners attaches a
 * checked-change listener that hands each change to the companion's onCheckedChanged.
 */
package com.zalbetia.dxa.core.form

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import com.zalbetia.dxa.common.entity.FieldView
import com.zalbetia.dxa.common.log.DXALogger

class FormCheckboxElement(
    view: View,
    fieldView: FieldView,
    logger: DXALogger
): BaseFormElement<String>(view, fieldView, logger) {
    private val elementLogger: DXALogger = logger

    init {
        logger.log(getMessage("FormCheckbox-init"))
        enableFocusChangeListener()
    }

    /**
     * The view must be a CheckBox or the cast throws, and setOnCheckedChangeListener replaces any
     * listener already set on it.
     */
    private fun setupCheckedListener(){
        (view as CheckBox).setOnCheckedChangeListener { checkbox, isChecked ->
            onCheckedChanged(this, checkbox, isChecked)
        }
    }
    override fun enableListeners() {
        setupCheckedListener()
    }

    companion object {
        private fun onCheckedChanged(
            element: FormCheckboxElement,
            checkBox: CompoundButton,
            isChecked: Boolean
        ){
            element.elementLogger.log(element.getMessage(
                "enableOnCheckedChangeListener",
                mutableMapOf("${element.fieldView.s} isChecked" to isChecked.toString())
            ))

            // Only a change made while de is still 0 closes the interval: it sets et, adds et - st
            // to ti and sets de to now - st. For example, st 2000 and a change at 2600 adds about
            // 600 to ti and sets de to about 600. Later toggles are only logged.
            if (element.fieldView.de == 0L) {
                element.fieldView.et = System.currentTimeMillis()
                element.fieldView.ti += (element.fieldView.et - element.fieldView.st)

                element.fieldView.de = System.currentTimeMillis() - element.fieldView.st
            }
        }
    }
}
