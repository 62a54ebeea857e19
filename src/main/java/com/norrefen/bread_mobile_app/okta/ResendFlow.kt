/*
 * Runs resendRemediation on the Default dispatcher and suspends the caller until it completes.
 */
package com.norrefen.bread_mobile_app.okta

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun resendFlow(callback: (Any?) -> Unit) {
    withContext(Dispatchers.Default) {
        resendRemediation(callback)
    }
}
