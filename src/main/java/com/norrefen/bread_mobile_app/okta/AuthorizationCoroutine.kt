package com.norrefen.bread_mobile_app.okta

import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

// Runs the authorization flow in the handler's scope and waits for it to finish
internal fun authorizationCoroutine(
    callback: (Any?) -> Unit,
    useFirstRemediation: Boolean
) {
    // Blocks the calling thread until the job in OktaAuthHandler.scope has finished.
    runBlocking{
        val job = OktaAuthHandler.scope.launch {
            authorizationFlow(callback, useFirstRemediation)
        }
        job.join()
    }
}
