/*
 * Handles the OkHttp reply to a token refresh request. A network failure, an unsuccessful status,
 * a missing body and an invalid JSON body all go to throwFailure with Okta_SDK_Error and a
 * message. A successful JSON body is converted to a map and passed to decodeNStoreTokensMap with
 * false.
 */
package com.norrefen.bread_mobile_app.okta

import android.util.Log
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

class RefreshTokensCallback(private val callback: (Any?) -> Unit) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        Log.d("Okta", "Refresh tokens attempt failed. ${e.message}")
        OktaAuthHandler.throwFailure(callback, "Okta_SDK_Error", "${e.message}")
    }

    override fun onResponse(call: Call, response: Response) {
        if (response.isSuccessful) {
            val responseBody = response.body
            if (responseBody != null) {
                // string() consumes the body, so it is read once; invalid JSON is reported as a
                // failure.
                try {
                    val jsonObj = JSONObject(responseBody.string())
                    with(OktaAuthHandler) {
                        decodeNStoreTokensMap(false, jsonObj.toMap(), callback)
                    }
                } catch (e: JSONException) {
                    OktaAuthHandler.throwFailure(callback, "Okta_SDK_Error", "${e.message}")
                }
            } else {
                Log.d("Okta", "RefreshTokens:failed:${response.message}")
                OktaAuthHandler.throwFailure(callback, "Okta_SDK_Error", response.message)
            }
        } else {
            // The body of an unsuccessful response is never read, so the response is closed here
            // before the failure is reported.
            response.close()
            Log.d("Okta", "RefreshTokens:failed:${response.message}")
            OktaAuthHandler.throwFailure(callback, "Okta_SDK_Error", response.message)
        }
    }
}
