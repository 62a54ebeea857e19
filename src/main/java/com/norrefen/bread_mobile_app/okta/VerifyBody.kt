/*
 * Logs the start of verification, then runs verifyPasscode on the Default dispatcher and suspends
 * until it returns.
 */
package com.norrefen.bread_mobile_app.okta

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun verifyBody(code: String, callback: (Result<Map<String, Any>>) -> Unit) {
    Log.d("Okta", "Android SDK...Select Verify Started")
    withContext(Dispatchers.Default) {
        verifyPasscode(code, callback)
    }
}
