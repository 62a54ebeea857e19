/*
 * Launches passcode verification on the handler's shared scope and suspends until it finishes,
 * with results delivered through the callback.
 */
package com.norrefen.bread_mobile_app.okta

import kotlinx.coroutines.launch

internal suspend fun launchVerify(code: String, callback: (Result<Map<String, Any>>) -> Unit) {
    val job = OktaAuthHandler.scope.launch {
        verifyBody(
            code,
            callback
        )
    }
    job.join() // wait for it to finish
}
