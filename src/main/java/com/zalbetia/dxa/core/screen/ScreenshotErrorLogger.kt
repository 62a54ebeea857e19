/*
 * Writes one log line with the screen's id and name and the exception, which prints as null when
 * absent.
 */
package com.zalbetia.dxa.core.screen

import com.zalbetia.dxa.common.internal.models.Screen
import com.zalbetia.dxa.common.log.DXALogger

internal class ScreenshotErrorLogger(private val screen: Screen, private val exception: Throwable?) {

    fun log() {
        DXALogger.default.log("♻️ onSharedScreenshotReceived for screen with id ${screen.id} and name ${screen.name}" + " exception $exception")
    }
}
