/*
 * Only logs that init was called; it touches no other state.
 */
package com.zalbetia.dxa.buildercommon

import com.zalbetia.dxa.common.log.DXALogger

internal class InitLogLambda {

    operator suspend fun invoke() {
        DXALogger.default.log("init method called.")
    }
}
