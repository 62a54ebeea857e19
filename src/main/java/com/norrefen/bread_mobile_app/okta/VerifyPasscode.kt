/*
 * Fills the submitted passcode into the last challenge-authenticator remediation and proceeds with
 * it. If there is no such remediation, it reports the stored response's first message as a failure
 * instead.
 */
package com.norrefen.bread_mobile_app.okta

import com.okta.idx.kotlin.dto.IdxRemediation

internal suspend fun verifyPasscode(code: String, callback: (Result<Map<String, Any>>) -> Unit) {
    val remediation =
        OktaAuthHandler.lastRemediationResponse?.remediations?.get(IdxRemediation.Type.CHALLENGE_AUTHENTICATOR)
    if (remediation == null) {
        // Custom error message assigning
        val errorResponse = OktaAuthHandler.lastRemediationResponse
        val errorResponseMessages = errorResponse?.messages
        val errorObject = errorResponseMessages?.messages?.firstOrNull()
        // If any link in the response chain is missing, a generic error code and message are sent
        // instead.
        if (errorResponse == null || errorResponseMessages == null || errorObject == null) {
            OktaAuthHandler.throwFailure(
                callback,
                "Unhandled_Error",
                "Something went wrong. Please try again later"
            )
            return
        }
        val localizedString = errorObject.localizationKey ?: "Okta_SDK_Error"

        OktaAuthHandler.throwFailure(callback, localizedString, errorObject.message)
        return
    }

    // If the remediation has no passcode field, no code is set and the flow still proceeds.
    remediation["credentials.passcode"]?.value = code

    OktaAuthHandler.handleProceed(remediation, callback)
}
