/*
 * Blocks the calling thread until resendFlow, launched in OktaAuthHandler's scope, finishes.
 */
package com.norrefen.bread_mobile_app.okta

import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

internal fun resendCoroutine(callback: (Any?) -> Unit) {
    runBlocking {
        val job = OktaAuthHandler.scope.launch {
            resendFlow(callback)
        }
        job.join()
    }
}
