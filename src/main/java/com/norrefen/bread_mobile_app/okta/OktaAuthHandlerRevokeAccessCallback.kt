/*
 * Acts as the OkHttp callback for an access-revoke request and reports the outcome through
 * OktaAuthHandler. Network failures and unsuccessful responses go to throwFailure, and successful
 * ones go to throwSuccess with the LOG_OUT tag.
 */
package com.norrefen.bread_mobile_app.okta

import android.util.Log
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class OktaAuthHandlerRevokeAccessCallback(
    private val onResult: (Any?) -> Unit
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        Log.d("Okta", "Access revoke attempt failed. " + e.message)
        OktaAuthHandler.throwFailure(onResult, "Okta_SDK_Error", e.message.toString())
    }

    override fun onResponse(call: Call, response: Response) {
        // Closing frees the body, and isSuccessful and message are then read from the status line.
        response.close()
        if (response.isSuccessful) {
            Log.d("Okta", "Access revoked successfully")
            OktaAuthHandler.throwSuccess(onResult, "LOG_OUT", response.toString())
        } else {
            Log.d("Okta", "Access revoke attempt failed.")
            OktaAuthHandler.throwFailure(onResult, "Okta_SDK_Error", response.message)
        }
    }
}
