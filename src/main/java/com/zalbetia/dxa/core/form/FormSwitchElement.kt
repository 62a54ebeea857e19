/*
 * Tracks use of a switch form widget and handles both the AppCompat SwitchCompat and the platform
 * Switch. Construction logs and enables the base-class focus listener. enableListeners picks the
 * widget type and installs a checked-change callback that logs the new state. While de is 0, the
 * callback fills fieldView's timing fields. Both branches run the same callback body.
 */
package com.zalbetia.dxa.core.form

import android.view.View
import android.widget.Switch
import androidx.appcompat.widget.SwitchCompat
import com.zalbetia.dxa.common.entity.FieldView
import com.zalbetia.dxa.common.enums.FormWidgetsElementType
import com.zalbetia.dxa.common.log.DXALogger

internal class FormSwitchElement(view: View, fieldView: FieldView, private val logger: DXALogger) :
    BaseFormElement<String>(view, fieldView, logger) {

    override fun enableListeners() {
        enableCheckedChangeListener()
    }

    private fun enableCheckedChangeListener() {
        // The branch is chosen by lowercasing the runtime class's simple name and checking that it
        // contains the SWITCH_COMPAT value. The !! throws if simpleName is null, as it is for
        // anonymous classes.
        if (view::class.simpleName?.lowercase()?.contains(FormWidgetsElementType.SWITCH_COMPAT.value)!!)
            (view as SwitchCompat).setOnCheckedChangeListener { buttonView, isChecked ->
                logger.log(getMessage("enableOnCheckedChangeListener", mutableMapOf(fieldView.s + " isChecked" to "$isChecked")))
                // Timings are recorded on the first interaction only
                if (fieldView.de == 0L) {
                    with(fieldView) {
                        et = System.currentTimeMillis()
                        ti += et - st
                        // For example, st = 1000 and a first toggle at 1600 give et = 1600, ti
                        // raised by 600 and de about 600. Later toggles skip the block once de is
                        // non-zero.
                        de = System.currentTimeMillis() - st
                    }
                }
            }
        else
            (view as Switch).setOnCheckedChangeListener { buttonView, isChecked ->
                logger.log(getMessage("enableOnCheckedChangeListener", mutableMapOf(fieldView.s + " isChecked" to "$isChecked")))
                // Timings are recorded on the first interaction only
                if (fieldView.de == 0L) {
                    with(fieldView) {
                        et = System.currentTimeMillis()
                        ti += et - st
                        de = System.currentTimeMillis() - st
                    }
                }
            }
    }

    init {
        logger.log(getMessage("FormSwitch-init"))
        enableFocusChangeListener()
    }
}
