/*
 * Runs username validation on the handler's shared scope, suspending the caller until that job
 * finishes.
 */
package com.norrefen.bread_mobile_app.okta

import kotlinx.coroutines.launch

internal suspend fun launchValidateUsername(callback: (Result<Map<String, Any>>) -> Unit) {
    val job = OktaAuthHandler.scope.launch {
        OktaAuthHandlerValidateUsername(callback).run()
    }
    job.join() // wait for it to finish
}
