/*
 * Runs the sign-in flow on the shared OktaAuthHandler. It starts the flow with the redirect URI,
 * resumes it, and stores the resumed response as lastRemediationResponse. It then passes a
 * remediation to handleProceed or handleResponse. An Error result goes to throwFailure with
 * Okta_SDK_Error and the exception text, and any result that is neither Error nor Success is
 * reported as Unhandled_Error.
 */
package com.norrefen.bread_mobile_app.okta

import android.net.Uri
import android.util.Log
import com.okta.authfoundation.client.OAuth2ClientResult
import com.okta.idx.kotlin.dto.IdxRecoverCapability

internal suspend fun authorizationFlow(
    callback: (Any?) -> Unit,
    useFirstRemediation: Boolean
) {
    val savedFlowResult = OktaAuthHandler.flow?.start(Uri.parse(OktaAuthHandler.redirectURI))

    if (savedFlowResult is OAuth2ClientResult.Error) {
        Log.d("Okta", "Android SDK...Authorization Error.")
        OktaAuthHandler.throwFailure(callback, "Okta_SDK_Error", savedFlowResult.exception.toString())
    } else if (savedFlowResult is OAuth2ClientResult.Success) {
        Log.d("Okta", "Android SDK...Authorization Success.")

        val savedOidcResult = OktaAuthHandler.flow?.resume()

        if (savedOidcResult is OAuth2ClientResult.Error) {
            Log.d("Okta", "Android SDK...Authorization OIDC Resume Error.")
            OktaAuthHandler.throwFailure(callback, "Okta_SDK_Error", savedOidcResult.exception.toString())
        } else if (savedOidcResult is OAuth2ClientResult.Success) {
            Log.d("Okta", "Android SDK...Authorization OIDC Resume Success.")

            OktaAuthHandler.lastRemediationResponse = savedOidcResult.result

            // When useFirstRemediation is false, the recover capability of the current
            // authenticator supplies the remediation; if there is none, Parse_Error is reported.
            if (!useFirstRemediation) {
                val savedCapability = OktaAuthHandler.lastRemediationResponse?.authenticators?.current?.capabilities?.filterIsInstance<IdxRecoverCapability>()?.firstOrNull()
                Log.d("Okta", "Android SDK...Authorization OIDC Username Password Remediation")
                if(savedCapability != null){
                    OktaAuthHandler.handleProceed(savedCapability.remediation, callback)
                }else{
                    Log.d("Okta", "Android SDK...Authorization OIDC Parse Error.")
                    OktaAuthHandler.throwFailure(callback, "Parse_Error")
                }
            } else {
                // first() throws NoSuchElementException when the response has no remediations.
                OktaAuthHandler.handleResponse(savedOidcResult.result, savedOidcResult.result.remediations.first(), callback)
            }
        } else {
            Log.d("Okta", "Android SDK...Authorization OIDC Unhandled Error.")
            OktaAuthHandler.throwFailure(callback, "Unhandled_Error")
        }
    } else {
        // A null flow makes start yield null, which also ends up here.
        Log.d("Okta", "Android SDK...Authorization Unhandled Error.")
        OktaAuthHandler.throwFailure(callback, "Unhandled_Error")
    }
}
