/*
 * Base for form field wrappers that attach listeners to an Android view and write timings into its
 * FieldView. Subclasses call enableFocusChangeListener from init and override enableListeners to
 * add their own listeners. Here removeListeners does nothing.
 */
package com.zalbetia.dxa.core.form

import android.view.View
import com.zalbetia.dxa.common.entity.FieldView
import com.zalbetia.dxa.common.extensions.hasFormElementType
import com.zalbetia.dxa.common.log.DXALogger

open class BaseFormElement<out T>(
    val view: View,
    val fieldView: FieldView,
    private val logger: DXALogger
) {


    fun enableFocusChangeListener() {
        logger.log(getMessage("enableFocusChangeListener"))

        view.setOnFocusChangeListener { _, hasFocus ->
            logger.log(getMessage("enableFocusChangeListener",
                mutableMapOf(
                    "${fieldView.s} focusChange" to hasFocus,
                    "type" to view.hasFormElementType()
                )
            ))
            // Gaining focus sets st to now and increments in. Losing focus sets et and adds et -
            // st to ti. For example, focus at 5000 and blur at 8000 adds 3000.
            if (hasFocus) {
                fieldView.st = System.currentTimeMillis()
                fieldView.`in` += 1
            } else {
                fieldView.et = System.currentTimeMillis()
                fieldView.ti += (fieldView.et - fieldView.st)
            }
        }
    }

    fun getMessage(
        methodName: String,
        items: Map<String, Any> = mutableMapOf(),
        otherText: String = ""
    ): String {

        // The otherText and the key/value pairs are appended only when items is non-empty, so
        // otherText on its own is dropped.
        var message = "\uD83D\uDCCB FeatureFormAnalytics::$methodName method called"

        if (items.isNotEmpty()) {
            message += " -> $otherText "
            items.forEach { (key, value) -> message += "$key: $value | " }
        }
        return message
    }

    open fun enableListeners() {

    }
    open fun removeListeners() {

    }

}
