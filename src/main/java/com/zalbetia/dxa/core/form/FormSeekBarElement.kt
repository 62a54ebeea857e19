/*
 * Tracks use of a seek-bar form widget. Construction logs and turns on the base class's
 * focus-change listener. enableListeners adds a progress callback that logs each new value and,
 * while fieldView.de is still 0, fills fieldView's timing fields.
 */
package com.zalbetia.dxa.core.form

import android.view.View
import android.widget.SeekBar
import com.zalbetia.dxa.common.entity.FieldView
import com.zalbetia.dxa.common.extensions.afterProgressChanged
import com.zalbetia.dxa.common.log.DXALogger

internal class FormSeekBarElement(view: View, fieldView: FieldView, private val logger: DXALogger) :
    BaseFormElement<String>(view, fieldView, logger) {

    override fun enableListeners() {
        enableSeekBarListener()
    }

    private fun enableSeekBarListener() {
        logger.log(getMessage("enableOnSeekBarChangeListener"))
        (view as SeekBar).afterProgressChanged {
            logger.log(getMessage("enableOnSeekBarChangeListener", mutableMapOf(fieldView.s + " progress" to "$it")))
            // Timings are recorded on the first interaction only
            if (fieldView.de == 0L) {
                with(fieldView) {
                    et = System.currentTimeMillis()
                    ti += et - st
                    // de comes from a second clock read, so it can be a millisecond above et - st.
                    // If the first change lands in the same millisecond as st, de stays 0 and this
                    // block runs again on the next change.
                    de = System.currentTimeMillis() - st
                }
            }
        }
    }

    init {
        logger.log(getMessage("FormSeekBar-init"))
        enableFocusChangeListener()
    }
}
